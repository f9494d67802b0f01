/*
 * Contract for a page indicator: it hears a ViewPager's page changes, binds to a pager with an
 * optional start page, and can refresh.
 */
package in.brivatro.o3p.decentpublic.Adapters_and_View;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);

    public void setCurrentItem(int item);

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    public void notifyDataSetChanged();
}
