package in.brivatro.o3p.decentpublic.Adapters_and_View;

import in.brivatro.o3p.decentpublic.ListData;

import java.util.List;

/**
 * Holidays of the session: the date and the description.
 */
public class AcademicCalendarAdapter extends TabularAdapter {

    public AcademicCalendarAdapter(List<ListData> list) {
        super(list);
    }

    @Override
    String[] cells(ListData data) {
        return new String[]{data.getDate(), data.getTitle()};
    }
}
