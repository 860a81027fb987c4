package ir.mimelin.android.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import cards.CardInfo;
import phone.PhoneNumber;

/**
 * A titled input field: a title above, an edit text with an icon on either side, and a line of
 * information below it (also used for errors). Listeners report text changes, icon taps and
 * validation on losing focus.
 */
public class CustomEditText extends LinearLayout {

    public interface AmountTextChangeListener {
        void onTextChanged(String text);

        default void onTextCleared() {
        }

        default void onTextChangeEnd() {
        }
    }

    public interface PhoneInputListener {
        default void onValidate(View view) {
        }

        default void onLeftIconClick(View view) {
        }

        default void onFieldClick(View view) {
        }

        default void onHelpClick(View view) {
        }

        default void onPhoneSelected(PhoneNumber phoneNumber) {
        }
    }

    /** Told the IME action (EditorInfo.IME_ACTION_*) of the key pressed in the field. */
    public interface EditorActionListener {
        void onEditorAction(int imeOption);
    }

    public interface AddNumberListener {
        default void onAddNumberClick() {
        }

        default void onAddNumber() {
        }
    }

    private TextView titleView;
    private AppCompatEditText editText;
    private String errorText;
    private ImageView leftIconView;
    private ImageView rightIconView;
    private TextView bottomInfoView;

    private AmountTextChangeListener mTextChangeListener;
    private PhoneInputListener mListener;
    private AddNumberListener mAddNumberListener;

    private int leftIcon;
    private int maxLength;
    private boolean priceFormat;
    private boolean formatting;
    private int bottomInfoColor;
    private boolean autoSetUnderText;
    private String underText;
    private int underTextColor;
    private final List<TextWatcher> addedWatchers = new ArrayList<>();

    public CustomEditText(Context context) {
        this(context, null);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
        titleView.setVisibility(GONE);
        addView(titleView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int iconSize = (int) (24 * density);

        leftIconView = new ImageView(context);
        leftIconView.setVisibility(GONE);
        leftIconView.setOnClickListener(v -> {
            if (mListener != null) mListener.onLeftIconClick(v);
            if (mAddNumberListener != null) {
                mAddNumberListener.onAddNumberClick();
                mAddNumberListener.onAddNumber();
            }
        });
        row.addView(leftIconView, new LayoutParams(iconSize, iconSize));

        editText = new AppCompatEditText(context);
        editText.setSingleLine(true);
        editText.setOnClickListener(v -> {
            if (mListener != null) mListener.onFieldClick(v);
        });
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus && mListener != null) mListener.onValidate(this);
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) return;
                if (priceFormat) formatPrice(s);
                clearError();
                if (mTextChangeListener == null) return;
                String text = getText();
                if (text.isEmpty()) mTextChangeListener.onTextCleared();
                mTextChangeListener.onTextChanged(text);
                mTextChangeListener.onTextChangeEnd();
            }
        });
        row.addView(editText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        // A layout's android:hint is the inner field's hint.
        android.content.res.TypedArray hint = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        editText.setHint(hint.getText(0));
        hint.recycle();

        rightIconView = new ImageView(context);
        rightIconView.setVisibility(GONE);
        rightIconView.setOnClickListener(v -> {
            if (mListener != null) mListener.onHelpClick(v);
        });
        row.addView(rightIconView, new LayoutParams(iconSize, iconSize));

        addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        bottomInfoView = new TextView(context);
        bottomInfoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
        bottomInfoView.setVisibility(GONE);
        addView(bottomInfoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Groups the digits by thousands, keeping the cursor at the end. */
    private void formatPrice(Editable s) {
        String digits = s.toString().replaceAll("[^0-9]", "");
        String formatted = digits.isEmpty() ? ""
                : new DecimalFormat("#,###", DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(new BigInteger(digits));
        if (formatted.equals(s.toString())) return;
        formatting = true;
        s.replace(0, s.length(), formatted);
        formatting = false;
    }

    public String getText() {
        Editable text = editText.getText();
        String value = text == null ? "" : text.toString();
        return priceFormat ? value.replace(",", "") : value;
    }

    public void setText(String text) {
        editText.setText(text);
        Editable value = editText.getText();
        if (value != null) editText.setSelection(value.length());
    }

    public void clearText() {
        editText.setText("");
    }

    public void clear() {
        clearText();
    }

    public void requestEditFocus() {
        editText.requestFocus();
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    public void setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(title == null || title.isEmpty() ? GONE : VISIBLE);
    }

    public String getHint() {
        CharSequence hint = editText.getHint();
        return hint == null ? "" : hint.toString();
    }

    /** Colors of the typed text and of the hint, as color resources. */
    public void setHintTextColor(int textColorRes, int hintColorRes) {
        editText.setTextColor(ContextCompat.getColor(getContext(), textColorRes));
        editText.setHintTextColor(ContextCompat.getColor(getContext(), hintColorRes));
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public int getInputType() {
        return editText.getInputType();
    }

    public void setInputType(int inputType) {
        editText.setInputType(inputType);
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        editText.setFilters(maxLength > 0 ? new InputFilter[]{new InputFilter.LengthFilter(maxLength)} : new InputFilter[0]);
    }

    public void setSingleLine(boolean singleLine) {
        editText.setSingleLine(singleLine);
    }

    public void setMaxLines(int maxLines) {
        editText.setMaxLines(maxLines);
    }

    public int getMinHeight() {
        return editText.getMinHeight();
    }

    public void setMinHeight(int minHeight) {
        editText.setMinHeight(minHeight);
    }

    @Override
    public void setGravity(int gravity) {
        if (editText == null) {
            super.setGravity(gravity);
            return;
        }
        editText.setGravity(gravity);
    }

    public void setGravityCenter() {
        editText.setGravity(Gravity.CENTER);
    }

    public int getImeOption() {
        return editText.getImeOptions();
    }

    public void setImeOption(int imeOptions) {
        editText.setImeOptions(imeOptions);
    }

    /** Runs [action] with the IME action when the keyboard's action key is pressed in the field. */
    public void setEditorActionListener(EditorActionListener action) {
        editText.setOnEditorActionListener((v, actionId, event) -> {
            action.onEditorAction(actionId);
            return true;
        });
    }

    public void addTextWatcher(TextWatcher watcher) {
        addTextWatcher(watcher, false);
    }

    /**
     * With [replacePrevious], the watchers added before through this method are removed first, so a
     * reused field (a list row bound again) reports to the new watcher only.
     */
    public void addTextWatcher(TextWatcher watcher, boolean replacePrevious) {
        if (replacePrevious) {
            for (TextWatcher old : addedWatchers) editText.removeTextChangedListener(old);
            addedWatchers.clear();
        }
        addedWatchers.add(watcher);
        editText.addTextChangedListener(watcher);
    }

    /** Makes the keyboard's action key a Done key. */
    public void showDoneButton() {
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
    }

    /** Moves the focus into the field and opens the keyboard for it. */
    public void requestInputFocus() {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /** Runs [action] once the field is filled: its maximum length reached, or any text when it has none. */
    public void setOnCompleteListener(Runnable action) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0 && (maxLength <= 0 || s.length() >= maxLength)) action.run();
            }
        });
    }

    /**
     * When on, the bottom info set through setBottomInfo (the under text) comes back on the info
     * line once validate finds no error, instead of the line staying empty after an error.
     */
    public void setAutoSetUnderText(boolean autoSetUnderText) {
        this.autoSetUnderText = autoSetUnderText;
    }

    /**
     * Checks the field as losing focus does (the listener's onValidate). With auto under text on and
     * no error left, the under text is shown again.
     */
    public void validate() {
        if (mListener != null) mListener.onValidate(this);
        if (autoSetUnderText && (errorText == null || errorText.isEmpty()) && underText != null) {
            showBottomInfo(underText, underTextColor);
        }
    }

    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener listener) {
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus && mListener != null) mListener.onValidate(this);
            if (listener != null) listener.onFocusChange(this, hasFocus);
        });
    }

    public int getLeftIcon() {
        return leftIcon;
    }

    public void setLeftIcon(int drawableRes) {
        leftIcon = drawableRes;
        leftIconView.setImageResource(drawableRes);
        leftIconView.setVisibility(drawableRes == 0 ? GONE : VISIBLE);
    }

    public void setLeftIconColorTint(int colorRes) {
        ImageViewCompat.setImageTintList(leftIconView, ColorStateList.valueOf(ContextCompat.getColor(getContext(), colorRes)));
    }

    public void setRightIcon(int drawableRes) {
        rightIconView.setImageResource(drawableRes);
        rightIconView.setVisibility(drawableRes == 0 ? GONE : VISIBLE);
    }

    public void setRightIconColorTint(int colorRes) {
        ImageViewCompat.setImageTintList(rightIconView, ColorStateList.valueOf(ContextCompat.getColor(getContext(), colorRes)));
    }

    /** The amount typed is shown grouped by thousands; [getText] gives the plain digits. */
    public void setPriceInputFormat() {
        priceFormat = true;
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    /** Left-to-right input (numbers, codes) whatever the layout direction. */
    public void directMode() {
        editText.setTextDirection(View.TEXT_DIRECTION_LTR);
        editText.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }

    /** The field only shows its text: no focus, no keyboard, no taps. */
    public void disable() {
        editText.setEnabled(false);
        editText.setFocusable(false);
    }

    /** No typing, but a tap on the field still reaches the listeners (e.g. to open a picker). */
    public void disableEditing() {
        editText.setFocusable(false);
        editText.setCursorVisible(false);
        editText.setOnClickListener(v -> {
            if (mListener != null) mListener.onFieldClick(v);
            performClick();
        });
    }

    public void disableInput() {
        disable();
    }

    public void setBottomInfo(String info, int colorRes) {
        underText = info;
        underTextColor = colorRes;
        showBottomInfo(info, colorRes);
    }

    /** Shows [text] on the info line under the field, in the info line's own colour. */
    public void setBottomTextViewText(String text) {
        underText = text;
        bottomInfoView.setText(text);
        bottomInfoView.setVisibility(text == null || text.isEmpty() ? GONE : VISIBLE);
    }

    public void moveCursorToEnd() {
        editText.setSelection(editText.length());
    }

    private void showBottomInfo(String info, int colorRes) {
        bottomInfoColor = colorRes;
        bottomInfoView.setText(info);
        bottomInfoView.setTextColor(ContextCompat.getColor(getContext(), colorRes));
        bottomInfoView.setVisibility(info == null || info.isEmpty() ? GONE : VISIBLE);
    }

    /** Marks the field as wrong: the edit text and the info line turn red. */
    public void showError() {
        int red = ContextCompat.getColor(getContext(), android.R.color.holo_red_dark);
        editText.setTextColor(red);
        bottomInfoView.setTextColor(red);
    }

    /** The error shown on the info line, or null when there is none. */
    public String getError() {
        return errorText;
    }

    /** Shows the error on the info line in red; null or empty clears it. */
    public void setError(String error) {
        errorText = error;
        if (error == null || error.isEmpty()) {
            bottomInfoView.setText("");
            bottomInfoView.setVisibility(GONE);
            clearError();
        } else {
            bottomInfoView.setText(error);
            bottomInfoView.setVisibility(VISIBLE);
            showError();
        }
    }

    public void setError(int errorRes) {
        setError(getContext().getString(errorRes));
    }

    /** Marks the field as holding a valid, settled value: no error, and no more editing. */
    public void markValid() {
        setError(null);
        disableEditing();
    }

    public void clearError() {
        editText.setTextColor(titleView.getCurrentTextColor());
        if (bottomInfoColor != 0) {
            bottomInfoView.setTextColor(ContextCompat.getColor(getContext(), bottomInfoColor));
        }
    }

    /**
     * Saved bills first, then recent ones: tapping the field lists them under it, and picking one
     * puts its bill id (or, without one, its subtitle) in the field.
     */
    public void setSuggestionListBill(List<CardInfo> saved, List<CardInfo> recently) {
        final List<CardInfo> suggestions = new ArrayList<>();
        if (saved != null) suggestions.addAll(saved);
        if (recently != null) suggestions.addAll(recently);
        editText.setOnClickListener(v -> {
            if (mListener != null) mListener.onFieldClick(v);
            if (suggestions.isEmpty()) return;
            List<String> titles = new ArrayList<>();
            for (CardInfo card : suggestions) {
                String title = card.getTitle() == null ? "" : card.getTitle();
                String subtitle = card.getSubtitle() == null ? "" : card.getSubtitle();
                titles.add(subtitle.isEmpty() ? title : title + " - " + subtitle);
            }
            ListPopupWindow popup = new ListPopupWindow(getContext());
            popup.setAnchorView(editText);
            popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, titles));
            popup.setOnItemClickListener((parent, view, position, id) -> {
                CardInfo card = suggestions.get(position);
                String billId = card.getDetails() != null && card.getDetails().getBill() != null
                        ? card.getDetails().getBill().getBillId() : null;
                setText(billId != null ? billId : (card.getSubtitle() == null ? "" : card.getSubtitle()));
                popup.dismiss();
            });
            popup.show();
        });
    }

    public EditText getEditText() {
        return editText;
    }

    public void setMTextChangeListener(AmountTextChangeListener listener) {
        mTextChangeListener = listener;
    }

    public void setMListener(PhoneInputListener listener) {
        mListener = listener;
    }

    public void setMAddNumberListener(AddNumberListener listener) {
        mAddNumberListener = listener;
    }

    public void addTextChangedListener(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    /** Shows [unit] beside the field (e.g. a currency or the "IR" of an IBAN); null or empty hides it. */
    public void setAmountUnit(String unit) {
        if (unitView == null) {
            unitView = new TextView(getContext());
            unitView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            ViewGroup row = (ViewGroup) editText.getParent();
            row.addView(unitView, row.indexOfChild(editText) + 1,
                    new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        unitView.setText(unit);
        unitView.setVisibility(unit == null || unit.isEmpty() ? GONE : VISIBLE);
    }

    private TextView unitView;
}
