/*
 * A compound input field: a LinearLayout that inflates an EditText with a clear button and a
 * password-visibility toggle, configured from XML attributes. initViews must run before anything
 * touches the child views, and the attribute constructors reach it through applyAttributes. A text
 * watcher shows the clear button only while the field has text. onClick handles both buttons: it
 * either empties the field or switches the input type between masked and visible password, then
 * keeps the cursor at the end.
 */
package cn.calvito.theme.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.calvito.theme.IconRes;
import cn.calvito.theme.LayoutRes2;
import cn.calvito.theme.Styleables;
import cn.calvito.theme.ViewIds;

public class LeEditText extends LinearLayout implements View.OnClickListener {
    private EditText input;
    ImageView clearButton;
    private ImageView toggleButton;
    private View root;
    /**
     * Set from the password attribute; while false the toggle stays GONE, so it cannot be clicked.
     */
    private boolean showToggle = false;
    /**
     * Starts false, so a password field begins masked; each toggle click flips it and picks the
     * matching input type and icon.
     */
    private boolean passwordVisible = false;

    /**
     * Code-only construction has no attributes, so no hint is set and the toggle stays hidden.
     */
    public LeEditText(Context context) {
        super(context);
        initViews();
    }

    public LeEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public LeEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs);
    }

    /**
     * Inflates the children first, because the hint and toggle setup below write to them. It then
     * reads the styleable attributes and recycles the TypedArray when done.
     */
    private void applyAttributes(AttributeSet attributeSet) {
        initViews();
        TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, Styleables.LeEditText);
        input.setHint(typedArray.getString(Styleables.LeEditText_hint));
        input.setHint(typedArray.getString(Styleables.LeEditText_hint));
        // The password attribute defaults to false, which leaves a plain text field with no
        // toggle.
        showToggle = typedArray.getBoolean(Styleables.LeEditText_password, false);
        if (showToggle) {
            toggleButton.setVisibility(VISIBLE);
            // Masked input here matches passwordVisible starting false, so the first toggle click
            // reveals the text.
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            toggleButton.setVisibility(GONE);
        }
        typedArray.recycle();
    }

    private void initViews() {
        // With this view passed as root, the inflated children are attached here and root is this
        // view, so the lookups below search its subtree.
        root = inflate(getContext(), LayoutRes2.editTextLayout, this);
        input = (EditText) root.findViewById(ViewIds.et_input);
        clearButton = (ImageView) root.findViewById(ViewIds.iv_clear);
        toggleButton = (ImageView) root.findViewById(ViewIds.iv_toggle);
        clearButton.setOnClickListener(this);
        toggleButton.setOnClickListener(this);
        // Both buttons start hidden; the watcher reveals the clear button once text exists, and
        // applyAttributes may reveal the toggle.
        clearButton.setVisibility(GONE);
        toggleButton.setVisibility(GONE);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs for every change, including setText and the clear click, so the button
                // hides as soon as the field becomes empty.
                clearButton.setVisibility(s.length() > 0 ? VISIBLE : GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Trims leading and trailing whitespace, so "  ab " gives "ab" and whitespace-only input gives
     * an empty string.
     */
    public String getText() {
        return input.getText().toString().trim();
    }

    /**
     * A null text is ignored and the current content kept; otherwise the cursor is placed after
     * the last character.
     */
    public void setText(String text) {
        if (text == null) {
            return;
        }
        input.setText(text);
        input.setSelection(text.length());
    }

    /** Brings the clear button and the error mark in line with the text set from code. */
    public void refreshState() {
        clearButton.setVisibility(input.length() > 0 ? VISIBLE : GONE);
        // Clearing the error also removes any message set by showError.
        input.setError(null);
    }

    /**
     * Shows the message on the field's error indicator and moves focus to the field so the message
     * appears.
     */
    public void showError(String info) {
        input.setError(info);
        input.requestFocus();
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener, so the clicked view's id picks the action.
        if (v.getId() == ViewIds.iv_clear) {
            // Clear
            input.setText("");
        } else if (v.getId() == ViewIds.iv_toggle) {
            // Toggle password visibility
            passwordVisible = !passwordVisible;
            // After the flip, true shows the characters and sets the eyeClosedIcon resource; false
            // masks them again with eyeOpenIcon.
            if (passwordVisible) {
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                toggleButton.setImageResource(IconRes.eyeClosedIcon);
            } else {
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                toggleButton.setImageResource(IconRes.eyeOpenIcon);
            }
            // Keeps the cursor at the end of the text after the input type is switched.
            input.setSelection(input.getText().length());
        }
    }
}
