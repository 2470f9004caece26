// Stand-in for com.bigkoo.pickerview.view.OptionsPickerView (Android-PickerView 4.x): a dialog of
// one to three linked columns (the second lists the items of the first column's choice, the
// third those of the second's); confirming reports the chosen indexes.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

/**
 * Three wheels are made once and refilled. Choosing in one column calls link on the next: it
 * reloads column two from options2 at the first wheel's index, and column three from options3 at
 * both indexes. An index past a list's end gives an empty list. show() puts only as many wheels as
 * there are non-null lists into a new AlertDialog. OK reports all three current indexes with a
 * null view.
 */
public class OptionsPickerView {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private final String title;
    private final WheelView[] wheels = new WheelView[3];
    private List<?> options1;
    private List<? extends List<?>> options2;
    private List<? extends List<? extends List<?>>> options3;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String title, int dividerColor, int textColorCenter, int textSize) {
        this.context = context;
        this.listener = listener;
        this.title = title;
        for (int i = 0; i < 3; i++) {
            final int column = i;
            wheels[i] = new WheelView(context, dividerColor, textColorCenter, textSize);
            wheels[i].onItemSelected = new WheelView.OnItemSelected() {
                @Override
                public void onItemSelected(int index) {
                    link(column + 1);
                }
            };
        }
    }

    /** Columns 2 and 3 may be null; options2.get(i) belongs to options1 item i, options3.get(i).get(j) to options2.get(i) item j. */
    public void setPicker(List<?> options1, List<? extends List<?>> options2, List<? extends List<? extends List<?>>> options3) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
        wheels[0].setItems(texts(options1), 0);
        link(1);
    }

    private void link(int column) {
        int i = wheels[0].getCurrentItem(), j = wheels[1].getCurrentItem();
        if (column == 1 && options2 != null) {
            wheels[1].setItems(texts(i < options2.size() ? options2.get(i) : null), j);
            j = wheels[1].getCurrentItem();
        }
        if (column <= 2 && options3 != null) {
            List<? extends List<?>> areas = i < options3.size() ? options3.get(i) : null;
            wheels[2].setItems(texts(areas != null && j < areas.size() ? areas.get(j) : null), wheels[2].getCurrentItem());
        }
    }

    private static List<String> texts(List<?> items) {
        List<String> texts = new ArrayList<>();
        if (items != null) {
            for (Object o : items) texts.add(o instanceof IPickerViewData ? ((IPickerViewData) o).getPickerViewText() : String.valueOf(o));
        }
        return texts;
    }

    public void show() {
        LinearLayout columns = new LinearLayout(context);
        int count = options3 != null ? 3 : options2 != null ? 2 : 1;
        for (int i = 0; i < count; i++) {
            if (wheels[i].getParent() != null) ((LinearLayout) wheels[i].getParent()).removeView(wheels[i]);
            columns.addView(wheels[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(columns)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onOptionsSelect(wheels[0].getCurrentItem(), wheels[1].getCurrentItem(), wheels[2].getCurrentItem(), null);
                    }
                })
                .show();
    }
}
