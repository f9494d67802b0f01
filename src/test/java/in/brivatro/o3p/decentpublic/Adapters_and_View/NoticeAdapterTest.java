/*
 * Robolectric test of NoticeAdapter's row recycling. It binds a notice without an image, then
 * rebinds the same row view to a notice with an image URL, and checks that the image and text
 * layouts swap visibility.
 */
package in.brivatro.o3p.decentpublic.Adapters_and_View;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import in.brivatro.o3p.decentpublic.ListData;
import in.brivatro.o3p.decentpublic.R;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NoticeAdapterTest {

    /**
     * Builds a ListData with a fixed date, colour and derived description. A null imageUrl gives
     * the kind of notice the adapter shows with its text layout instead of an image.
     */
    private static ListData notice(String title, String imageUrl) {
        ListData notice = new ListData();
        notice.setTitle(title);
        notice.setNoticeDate("01/06/2024");
        notice.setDescription(title + " text");
        notice.setColor(0xff3366cc);
        notice.setImageUrl(imageUrl);
        return notice;
    }

    /** A recycled row that showed the initial circle must hide it for a notice with an image. */
    @Test
    public void aRecycledCircleRowBoundToANoticeWithAnImageShowsOnlyTheImage() {
        Context context = RuntimeEnvironment.getApplication();
        ListView parent = new ListView(context);
        NoticeAdapter adapter = new NoticeAdapter(context, new ArrayList<>(Arrays.asList(
                notice("Holiday", null), notice("Picnic", "http://school.example.org/Notice/picnic.jpg"))));

        View row = adapter.getView(0, null, parent);
        assertEquals(View.VISIBLE, row.findViewById(R.id.linearLayout_text).getVisibility());
        // Passing the first row as convertView must return that same view, so the checks below
        // look at a recycled row rather than a fresh one.
        assertEquals(row, adapter.getView(1, row, parent));

        assertEquals(View.VISIBLE, row.findViewById(R.id.linearLayout_img).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.linearLayout_text).getVisibility());
    }
}
