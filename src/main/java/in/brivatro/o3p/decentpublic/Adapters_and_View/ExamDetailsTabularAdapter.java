package in.brivatro.o3p.decentpublic.Adapters_and_View;

import in.brivatro.o3p.decentpublic.ListData;

import java.util.List;

/**
 * The subject marks of one exam: subject, maximum marks, marks obtained and percentage.
 */
public class ExamDetailsTabularAdapter extends TabularAdapter {

    public ExamDetailsTabularAdapter(List<ListData> list) {
        super(list);
    }

    @Override
    String[] cells(ListData data) {
        return new String[]{data.getSubject(), data.getExamMaxMarks(), data.getExamMarksObtained(),
                data.getPercent_Subject()};
    }
}
