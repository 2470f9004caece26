// Stand-in for com.contrarywind.interfaces.IPickerViewData (Android-PickerView 4.x): an item that
// gives its own text in a picker column.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
