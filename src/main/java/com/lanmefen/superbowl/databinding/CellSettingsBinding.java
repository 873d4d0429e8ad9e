// The binding class that data binding would generate for layout cell_settings.xml (see androidx.databinding in stubs/).
package com.lanmefen.superbowl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;
import com.lanmefen.superbowl.R;
import com.lanmefen.superbowl.utils.binding_adapters.SwitchAdapter;
import com.lanmefen.superbowl.widgets.CustomSwitch;

public class CellSettingsBinding extends ViewDataBinding {
    public final TextView title;
    public final CustomSwitch settingsSwitch;
    /**
     * The row's label, which also decides whether the switch is shown.
     */
    private String text;

    private CellSettingsBinding(View root) {
        super(root);
        title = root.findViewById(R.id.title);
        settingsSwitch = root.findViewById(R.id.settings_switch);
    }

    public static CellSettingsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new CellSettingsBinding(inflater.inflate(R.layout.cell_settings, parent, attachToParent));
    }

    public String getText() {
        return text;
    }

    /**
     * Storing the label does not update the row; title and switch change in
     * executePendingBindings.
     */
    public void setText(String text) {
        this.text = text;
        requestRebind();
    }

    @Override
    public void executePendingBindings() {
        title.setText(text);
        // The switch shows only for the exact, case-sensitive label "Notifications"; any other
        // label, null included, hides it with GONE so it takes no space.
        settingsSwitch.setVisibility("Notifications".equals(text) ? View.VISIBLE : View.GONE);
        // SwitchAdapter is given the label itself and is called for every non-null label, even
        // when the switch is hidden.
        if (text != null) SwitchAdapter.setSwitchValue(settingsSwitch, text);
    }
}
