/*
 * Turns a popup described in XML into an Android view tree and sends the user's answers back over
 * the app's socket. The constructor parses the XML into an NcpPopup tree with NcpParser, then
 * builds one view group per label, button group, text-box group or list-box group inside a
 * ScrollView. Each widget writes its state into the model element it was built from, so the parsed
 * tree is the shared state the reply is made from. A button click serializes the whole tree,
 * prefixes it and sends it as an NCP or POP packet, then closes or disables the popup.
 */
package com.obmelio.obmelioRemote.ncp;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.obmelio.commonLib.StringUtility;
import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.obmelioRemote.App;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.econtrol.ISCPFactory;
import com.obmelio.obmelioRemote.view.widget.CustomButton;

import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public final class DeviceDescriptionFromPOP {
    public static final int POPUP_CUSTOM = 0;
    public static final int POPUP_OVERLAY = 1;
    public static final int POPUP_DISCLAIMER = 2;
    /**
     * Row height in pixels for list-box rows, and the unit of a list-box group's table height.
     */
    private static final int ROW_HEIGHT = 70;

    /**
     * "NCP" sends an NCP packet and any other value sends POP; only "POP" closes the popup
     * afterwards, so a value such as "X" sends POP and then disables the views.
     */
    private String mSendType = "";
    private int mWidth = 0;
    private int mHeight = 0;
    private View mPopupLayout = null;
    private INCPDeal mNcpDeal = null;
    private String mUiType;
    private String mListItem;
    private Context mContext;
    /**
     * Parsed model; text boxes, list boxes and buttons write their state into its elements, and
     * onButtonClick serializes it as the reply.
     */
    private NcpPopup mPopup;


    /**
     * Parsing and view building both happen here; a null parse result builds no view, and the
     * getters then return "", 0 and null.
     */
    public DeviceDescriptionFromPOP(int width, int height, String sendType, String uiType, String listItem, String xmlData, Context context, INCPDeal incp) {
        mWidth = width;
        mHeight = height;
        mSendType = sendType;
        mUiType = uiType;
        mListItem = listItem;
        mContext = context;
        mNcpDeal = incp;
        mPopup = NcpParser.parseXml(xmlData);
        if (mPopup != null) {
            ScrollView scroll = new ScrollView(mContext);
            scroll.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            scroll.addView(createPopupGui(mPopup));

            mPopupLayout = scroll;
        }
    }

    public final String getPopupTitle() {
        return mPopup != null ? mPopup.title() : "";
    }

    public final int getPopupType() {
        return mPopup != null ? mPopup.type() : 0;
    }

    public final int getPopupTime() {
        return mPopup != null ? mPopup.time() : 0;
    }

    public final View getPopupView() {
        return mPopupLayout;
    }

    private final View createPopupGui(final NcpPopup popup) {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);

        // Views follow child order; children of other classes, such as NcpDrumGroup, get no view.
        for (PopupElement el : popup.children()) {
            if (el instanceof NcpLabel)
                layout.addView(createLabel((NcpLabel) el));
            else if (el instanceof NcpButtonGroup)
                layout.addView(createButtonGroup((NcpButtonGroup) el));
            else if (el instanceof NcpTextBoxGroup)
                layout.addView(createTextBoxGroup((NcpTextBoxGroup) el));
            else if (el instanceof NcpListBoxGroup)
                layout.addView(createListBoxGroup((NcpListBoxGroup) el));
        }
        return layout;
    }

    private final View createLabel(NcpLabel label) {
        LinearLayout layout = createGroupRootLayout(label);
        for (PopupElement el : label.children()) {
            // The assert runs only when assertions are enabled; otherwise a non-line child fails
            // at the cast with ClassCastException. NcpLabel.addChild keeps only NcpLine, so
            // children added through it pass.
            assert (el instanceof NcpLine);
            NcpLine ln = (NcpLine) el;

            layout.addView(createLabel(ln.text(), ln.align()), linearLayoutParam());
        }
        return layout;
    }

    private final View createButtonGroup(NcpButtonGroup group) {

        LinearLayout layout = createGroupRootLayout(group);

        for (PopupElement el : group.children()) {
            assert (el instanceof NcpButton);
            layout.addView(createButton((NcpButton) el), linearLayoutParam());
        }

        return layout;
    }

    private final Button createButton(final NcpButton button) {
        CustomButton ui = new CustomButton(mContext);
        ui.setText(button.text());
        ui.setTextColor(Color.parseColor("#000000"));
        ui.setBackgroundResource(R.drawable.button_selector);
        ui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marked before sending because the reply is built from the model, so the
                // serialized tree flags this button as selected.
                button.setSelected(true);
                onButtonClick(button);
            }
        });
        return ui;
    }

    private final View createTextBoxGroup(NcpTextBoxGroup group) {
        LinearLayout layout = createGroupRootLayout(group);

        for (PopupElement el : group.children()) {
            assert (el instanceof NcpTextBox);
            final NcpTextBox tb = (NcpTextBox) el;

            if (tb.text() != null) {
                layout.addView(createLabel(tb.text(), tb.align()), linearLayoutParam());
            }

            layout.addView(createTextBox(tb), linearLayoutParam());
        }

        return layout;
    }

    /**
     * Builds a one-line field prefilled from the model and masked for PASSWORD, and copies every
     * edit back into the model, so onButtonClick reads the current text without touching the view.
     */
    private final EditText createTextBox(final NcpTextBox textBox) {
        final EditText ui = new EditText(mContext);
        ui.setText(textBox.value());
        ui.setBackgroundResource(R.drawable.edittext_selector);
        ui.setMaxLines(1);
        if (textBox.type() == NcpTextBox.PASSWORD)
            ui.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        else
            ui.setInputType(InputType.TYPE_CLASS_TEXT);

        Bundle bundle = ui.getInputExtras(true);
        if (bundle != null)
            bundle.putBoolean("allowEmoji", false);
        ui.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textBox.setValue(ui.getText().toString());
            }
        });
        ui.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only an ENTER key-up hides the keyboard and consumes the event; editor actions
                // with a null event fall through to default handling.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    App.imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
        ui.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    App.imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
        return ui;
    }

    /**
     * Each group gets its own items list and updater, so single-selection clearing never reaches
     * another group's rows.
     */
    private final View createListBoxGroup(NcpListBoxGroup group) {
        LinearLayout layout = createGroupRootLayout(group);
        TableLayout table = new TableLayout(mContext);

        ArrayList<ListBoxCheckItem> items = new ArrayList<ListBoxCheckItem>();
        // Any type other than MULTI_SELECTION, unknown values included, behaves as single
        // selection.
        ListBoxCheckUpdater checkUpdater = new ListBoxCheckUpdater(group.type() == NcpListBoxGroup.MULTI_SELECTION, items);

        for (PopupElement el : group.children()) {
            assert (el instanceof NcpListBox);
            table.addView(createListBox((NcpListBox) el, checkUpdater, items), new TableRow.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ROW_HEIGHT));
        }

        // Height is set explicitly to rows times ROW_HEIGHT; for example, 4 entries give 280
        // pixels.
        layout.addView(table, LinearLayout.LayoutParams.MATCH_PARENT, group.children().size() * ROW_HEIGHT);

        return layout;
    }

    /**
     * The label takes the remaining width (weight 1) and the checkbox its natural width; both
     * share one click handler, so tapping the text also toggles the entry.
     */
    private final TableRow createListBox(final NcpListBox listBox, ListBoxCheckUpdater checkUpdater, List<ListBoxCheckItem> items) {
        LinearLayout rowLayout = new LinearLayout(mContext);
        TextView tv = createLabel(listBox.text(), listBox.align());
        CheckBox cb = new CheckBox(mContext);

        cb.setChecked(listBox.selected());

        ListBoxCheckItem checkItem = new ListBoxCheckItem(listBox, cb, checkUpdater);

        tv.setOnClickListener(checkItem);
        cb.setOnClickListener(checkItem);

        // The updater holds this same list, so once the group loop ends it sees every row of the
        // group.
        items.add(checkItem);

        rowLayout.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ROW_HEIGHT, 1.0f));
        rowLayout.addView(cb, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ROW_HEIGHT, 0));

        TableRow row = new TableRow(mContext);
        row.addView(rowLayout, new TableRow.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ROW_HEIGHT, 1.0f));
        return row;
    }

    /**
     * Vertical container with 5 pixels of top and bottom padding; a non-null title adds a label
     * with 5-pixel vertical margins at the top, and a null title adds nothing.
     */
    private final LinearLayout createGroupRootLayout(PopupTitledElement el) {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);

        if (el.title() != null) {
            TextView label = createLabel(el.title(), el.align());
            LinearLayout.LayoutParams lp = linearLayoutParam();
            lp.setMargins(0, 5, 0, 5);
            label.setLayoutParams(lp);
            layout.addView(label);
        }
        layout.setPadding(0, 5, 0, 5);
        return layout;
    }

    private final TextView createLabel(String text, int align) {
        return createLabel(text, align, Color.WHITE);
    }

    /**
     * When getLinkSpans finds anchors, the spans are shown and LinkMovementMethod makes them
     * tappable; otherwise the text is set as is, so any unparsed markup shows raw.
     */
    private final TextView createLabel(String text, int align, int color) {

        TextView tb;
        SpannableString sp = getLinkSpans(text);
        if (sp != null) {
            tb = new TextView(mContext);
            tb.setTextColor(color);
            tb.setText(sp);
            tb.setClickable(true);
            tb.setMovementMethod(LinkMovementMethod.getInstance());
            tb.setGravity(align);
        } else {
            tb = new TextView(mContext);
            tb.setTextColor(color);
            tb.setText(text);
            tb.setGravity(align);
        }
        return tb;
    }

    /**
     * Returns null when the text has no usable anchor. Otherwise each anchor's markup is replaced
     * by its title, and a URLSpan to its href covers that title: "Read <a href="doc">help</a>."
     * becomes "Read help." with a span over indices 5 to 9 pointing to "doc".
     */
    private final SpannableString getLinkSpans(String val) {
        SpannableString string = null;
        ArrayList<HrefLinkRecord> hrefs = getLinkInText(val);

        if (hrefs.size() > 0) {
            String tt = val;
            for (int i = hrefs.size() - 1; i >= 0; i--) {
                HrefLinkRecord record = hrefs.get(i);
                tt = tt.replace(record.getLinktext(), record.getTitle());
            }
            string = new SpannableString(tt);
            for (int i = 0; i < hrefs.size(); i++) {
                HrefLinkRecord record = hrefs.get(i);
                int start = tt.indexOf(record.getTitle());
                int end = start + record.getTitle().length();
                string.setSpan(new URLSpan(record.getHref()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return string;
    }

    /**
     * Scans a lowercased copy so tags match in any case, remembers where the latest "<a" began,
     * and at each "</a>" slices the original from there through the closing tag. For "x<a
     * href="d">t</a>" the start is 1 and the close is at 14, so substring(1, 18) is the whole
     * anchor.
     */
    private final ArrayList<HrefLinkRecord> getLinkInText(String val) {
        ArrayList<HrefLinkRecord> list = new ArrayList<HrefLinkRecord>();
        boolean flag = false;
        int pos = 0;

        char[] ta = val.toLowerCase().toCharArray();
        for (int i = 0; i < ta.length; i++) {
            if ((ta[i] == '<') && (i + 1 < ta.length) && (ta[i + 1] == 'a')) {
                pos = i;
                flag = true;
            } else {
                if ((ta[i] == '<') && (i + 3 < ta.length) && (ta[i + 1] == '/') && (ta[i + 2] == 'a') && (ta[i + 3] == '>')) {
                    if (flag) {
                        if ((pos >= 0)) {
                            String linktxt = val.substring(pos, i + 4);
                            HrefLinkRecord record = getLinkRecord(linktxt);
                            if (record != null) {
                                record.setPosInParent(pos);
                                list.add(record);
                            }
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * For "<a href="doc">help</a>", "href" is at 3 and the character at 8 is a quote, so href runs
     * from 9 to the next quote ("doc"), and title runs from after the first '>' (13) to "</a>"
     * (18), giving "help". Indices come from the lowercased copy, while the text is taken from
     * linktxt with its case kept.
     */
    private final HrefLinkRecord getLinkRecord(String linktxt) {
        HrefLinkRecord record = null;
        final String tag_href = "href=\"";
        String tt = linktxt.toLowerCase();
        String href, title;
        int pos = tt.indexOf("href");
        // Only href= directly followed by a double quote is accepted; single quotes or spaces
        // around '=' give a null record.
        if (tt.charAt(pos + 5) == '"') {
            // href
            pos = tt.indexOf(tag_href);
            // The href runs up to its closing quote, so attributes after it are left out.
            href = linktxt.substring(pos + tag_href.length(), tt.indexOf('"', pos + tag_href.length()));
            // title
            pos = tt.indexOf(">");
            title = linktxt.substring(pos + 1, tt.indexOf("</a>"));

            // If either part fails this check, no record is returned and that anchor stays in the
            // label as raw markup.
            if ((!StringUtility.isNullOrEmpty(href)) && (!StringUtility.isNullOrEmpty(title))) {
                record = new HrefLinkRecord();
                record.setLinktext(linktxt);
                record.setHref(href.trim());
                record.setTitle(title);
            }
        }
        return record;
    }

    private LinearLayout.LayoutParams linearLayoutParam() {
        return linearLayoutParam(1.0f);
    }

    private LinearLayout.LayoutParams linearLayoutParam(float weight) {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, weight);
    }

    /**
     * Serializes the whole popup, not just this button, after a UTF-8 declaration, then prefixes
     * mUiType, mListItem and "0": with "A" and "B" the payload starts "AB0<?xml". An
     * IllegalArgumentException shows the encoding error dialog and any other exception is only
     * logged; in both cases nothing is sent.
     */
    private final void onButtonClick(final NcpButton button) {
        String str = null;
        try {
            StringWriter sw = new StringWriter(4096);
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(sw);
            serializer.startDocument("UTF-8", null);
            mPopup.appendReply(serializer);
            serializer.endDocument();

            str = mUiType + mListItem + "0" + sw.toString();

        } catch (IllegalArgumentException e) {
            AlertDialog.Builder dlg = new AlertDialog.Builder(mContext);
            dlg.setTitle(R.string.error_title_encoding);
            dlg.setMessage(R.string.error_message_encoding);
            dlg.setPositiveButton("OK", null);
            dlg.create();
            dlg.show();
            return;
        } catch (Exception ex) {
            Logger.v(ex.toString());
            return;
        }

        ByteBuffer buf;
        if (mSendType.equals("NCP"))
            buf = ISCPFactory.makeISCPPacket("NCP", str);
        else
            buf = ISCPFactory.makeISCPPacket("POP", str);

        AppUtility.getApp().writeSocket(buf, false);

        // With "POP", a null listener leaves the popup open and still enabled.
        if (mSendType.equals("POP")) {
            if (mNcpDeal != null)
                mNcpDeal.onCloseButtonClick();
        } else
            setViewEnable(mPopupLayout, false); // disable all subviews when dialog is not "POP"
    }

    /**
     * Recurses depth-first, so every descendant, not only the direct children, gets the same
     * enabled state.
     */
    private void setViewEnable(View view, boolean ena) {
        view.setEnabled(ena);
        if (view instanceof ViewGroup) {
            ViewGroup c = (ViewGroup) view;
            for (int i = 0; i < c.getChildCount(); i++)
                setViewEnable(c.getChildAt(i), ena);
        }
    }

    /**
     * Enforces a group's selection mode over the shared items list that createListBox fills.
     */
    final class ListBoxCheckUpdater {
        private boolean mMultiSelect;
        private List<ListBoxCheckItem> mItems;

        public ListBoxCheckUpdater(boolean multiSelect, List<ListBoxCheckItem> items) {
            mMultiSelect = multiSelect;
            mItems = items;
        }

        /**
         * In single selection the check argument is ignored: every item is set to whether it is
         * the clicked one, so clicking the already-checked entry of three leaves it checked and
         * the other two cleared.
         */
        public void setCheck(ListBoxCheckItem currentItem, boolean check) {
            if (mMultiSelect) {
                currentItem.setCheck(check);
            } else {
                for (ListBoxCheckItem it : mItems) {
                    it.setCheck(it == currentItem);
                }
            }
        }
    }

    final class ListBoxCheckItem implements View.OnClickListener {
        private NcpListBox mListBox;
        private CheckBox mCheck;
        private ListBoxCheckUpdater mCheckUpdater;

        public ListBoxCheckItem(NcpListBox listBox, CheckBox check, ListBoxCheckUpdater checkUpdater) {
            mListBox = listBox;
            mCheck = check;
            mCheckUpdater = checkUpdater;
        }

        public void setCheck(boolean check) {
            mListBox.setSelected(check);
            mCheck.setChecked(check);
            mCheck.refreshDrawableState();
        }

        @Override
        public void onClick(View v) {
            // Negates the model flag, not the checkbox, which has already toggled itself by the
            // time a click on the box reaches here; setCheck then sets both explicitly.
            mCheckUpdater.setCheck(this, !mListBox.selected());
        }
    }
}
