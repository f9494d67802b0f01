package in.brivatro.o3p.decentpublic.Adapters_and_View;

import in.brivatro.o3p.decentpublic.ListData;

import java.util.List;

/**
 * The exams of the session: type, maximum marks, marks obtained and percentage.
 */
public class ExamTabularAdapter extends TabularAdapter {

    public ExamTabularAdapter(List<ListData> list) {
        super(list);
    }

    @Override
    String[] cells(ListData data) {
        return new String[]{data.getExamType(), data.getExamMaxMarks(), data.getExamMarksObtained(),
                String.valueOf(data.getPercentage())};
    }
}
