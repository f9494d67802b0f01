/*
 * Fills TabularAdapter's shared row layout with each receipt's number, date and amount; the fourth
 * cell stays hidden.
 */
package in.brivatro.o3p.decentpublic.Adapters_and_View;

import in.brivatro.o3p.decentpublic.ListData;

import java.util.List;

/**
 * Fee receipts: receipt number, date and amount.
 */
public class FeeAdapter extends TabularAdapter {

    public FeeAdapter(List<ListData> list) {
        super(list);
    }

    @Override
    String[] cells(ListData data) {
        return new String[]{data.getReceiptNo(), data.getReceiptDate(), data.getAmount()};
    }
}
