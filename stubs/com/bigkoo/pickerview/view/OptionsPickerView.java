// A small stand-in for Android-PickerView (com.bigkoo.pickerview) written for this project, only
// the members the project calls.
package com.bigkoo.pickerview.view;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.List;

/**
 * Two linked wheels ("options1", "options2" in the custom layout): the second shows the sub-list
 * of the item chosen on the first.
 */
public class OptionsPickerView extends BasePickerView {
    private final WheelView wheel1;
    private final WheelView wheel2;
    private List<? extends List<?>> options2Items;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        wheel1 = wheel("options1");
        wheel2 = wheel("options2");
        if (wheel1 != null) {
            wheel1.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    showSecond(index);
                }
            });
        }
    }

    /**
     * options2Items needs one sub-list per item of options1Items.
     */
    public void setPicker(List<?> options1Items, List<? extends List<?>> options2Items) {
        this.options2Items = options2Items;
        if (wheel1 != null) {
            wheel1.setItems(options1Items);
            showSecond(wheel1.getCurrentItem());
        }
    }

    private void showSecond(int index) {
        if (wheel2 != null && options2Items != null && index < options2Items.size()) {
            wheel2.setItems(options2Items.get(index));
        }
    }
}
