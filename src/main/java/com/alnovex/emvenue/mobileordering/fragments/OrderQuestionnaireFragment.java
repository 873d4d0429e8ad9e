/*
 * A questionnaire screen built from the ordering server's "questionnaire" list, with one radio
 * group per question. Continue stores an answer for every question in the shared OrderSaveInfo and
 * then opens the vendors screen.
 */
package com.alnovex.emvenue.mobileordering.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alnovex.emvenue.R;
import com.alnovex.emvenue.mobileordering.EmvenueMobileOrderMaster;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/** The ordering questionnaire: the server's questions, each answered by one choice, then the vendors. */
public class OrderQuestionnaireFragment extends Fragment {
    /**
     * questionId to its radio group; a repeated questionId replaces the earlier group, which
     * answer then never checks.
     */
    private final Map<String, RadioGroup> groups = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        EmvenueMobileOrderMaster.getInstance(requireContext()).get("questionnaire", body -> {
            // A failed or non-array answer shows order_unavailable and no continue button, so the
            // screen cannot move on.
            if (getContext() == null) return;
            if (body == null || !body.isJsonArray()) {
                TextView error = new TextView(getContext());
                error.setText(R.string.order_unavailable);
                root.addView(error);
                return;
            }
            for (JsonElement e : body.getAsJsonArray()) {
                JsonObject q = e.getAsJsonObject();
                TextView text = new TextView(getContext());
                text.setText(q.get("text").getAsString());
                root.addView(text);
                RadioGroup group = new RadioGroup(getContext());
                for (JsonElement option : q.getAsJsonArray("options")) {
                    RadioButton b = new RadioButton(getContext());
                    // A generated id for each button lets the RadioGroup track which one is
                    // checked.
                    b.setId(View.generateViewId());
                    b.setText(option.getAsString());
                    group.addView(b);
                }
                groups.put(q.get("questionId").getAsString(), group);
                root.addView(group);
            }
            Button next = new Button(getContext());
            next.setText(R.string.order_continue);
            next.setOnClickListener(v -> answer());
            root.addView(next);
        });
        ScrollView scroll = new ScrollView(getContext());
        scroll.addView(root);
        return scroll;
    }

    /** Keeps the answers; every question needs one before the vendors open. */
    private void answer() {
        Map<String, String> answers = new HashMap<>();
        for (Map.Entry<String, RadioGroup> g : groups.entrySet()) {
            // Nothing checked gives id -1, so findViewById returns null.
            RadioButton chosen = g.getValue().findViewById(g.getValue().getCheckedRadioButtonId());
            if (chosen == null) {
                // One unanswered question keeps everything back: with two questions and one
                // answered, nothing is stored and the screen stays.
                return;
            }
            answers.put(g.getKey(), chosen.getText().toString());
        }
        // Needs a non-null OrderSaveInfo, which loadOrderingConfig provides; answers for the same
        // questionId overwrite earlier ones.
        EmvenueMobileOrderMaster.getInstance(requireContext()).getOrderSaveInfo().getAnswers().putAll(answers);
        getParentFragmentManager().beginTransaction().replace(R.id.order_frame_layout, new OrderVendorsDetailsFragment()).commit();
    }
}
