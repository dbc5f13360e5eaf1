/*
 * Shows a full-screen questionnaire dialog that lists options under a title header and reports the
 * chosen option ids on submit. The constructor sizes the window, sets the layout and binds the
 * close and submit views. setOptions must be called next to install the adapter, the header and
 * the item-click handling that fill the shared selectedPositions set. On submit, onSubmitClicked
 * checks the selection against questionType and hands the comma-joined ids from buildSelectedIds
 * to the listener; submitting does not dismiss the dialog. clearSelection empties the set without
 * telling the adapter.
 */
package exam.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.examination.ExamQuestionnaireInfo;

import app.exam.adapter.QuestionnaireOptionAdapter;
import com.cydetec.common.ui.utils.ToastUtil;

import app.dialog3.SafeDialog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class QuestionnaireDialog extends SafeDialog {
    private ListView optionList;
    private TextView submitView;
    private ImageView closeView;
    private QuestionnaireListener listener;

    /**
     * Stores option positions already shifted past the header; as a HashSet it does not keep the
     * order of the taps.
     */
    private Set<Integer> selectedPositions = new HashSet<>();
    private List<ExamQuestionnaireInfo.Option> options;
    private int questionType;
    private boolean multiSelect;

    public QuestionnaireDialog(Context context) {
        super(context, R.style.CommonDialogTheme);
        Window window = getWindow();
        // Removing the decor padding and setting MATCH_PARENT width and height makes the window
        // fill the screen.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        setContentView(R.layout.layout_questionnaire_dialog);
        bindViews();
    }

    private String buildSelectedIds() {
        String selectedIds = null;
        // Returns null when options were never set or nothing is selected.
        if (options != null && !CollectionUtil.isEmpty(selectedPositions)) {
            StringBuilder sb = new StringBuilder();
            // For example, positions {0, 2} whose optionIds are 5 and 9 give "5,9,", and the
            // trailing comma is dropped below; the id order follows the set's iteration order.
            for (Integer index : selectedPositions) {
                sb.append(options.get(index).optionId + ",");
            }
            // A single id such as "5," has length 2 and becomes "5".
            if (sb.length() > 1) {
                sb.delete(sb.length() - 1, sb.length());
            }
            selectedIds = sb.toString();
        }
        return selectedIds;
    }

    private void bindViews() {
        submitView = findViewById(R.id.tv_submit);
        closeView = findViewById(R.id.iv_close);
        optionList = findViewById(R.id.lv_option);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSubmitClicked();
            }
        });
    }

    private void onSubmitClicked() {
        if (CollectionUtil.isEmpty(selectedPositions)) {
            ToastUtil.showToast("请选择评价选项");
            return;
        }
        // Type 11 needs at least two selections; every other type needs just one.
        if (questionType == 11) {
            if (selectedPositions.size() < 2) {
                ToastUtil.showToast("至少选择两个选项");
                return;
            }
        }

        if (listener != null) {
            // The listener gets the ids, and the dialog stays open until close is tapped or
            // dismiss is called.
            listener.onSubmit(buildSelectedIds());
        }
    }

    public void clearSelection() {
        selectedPositions.clear();
    }

    public void setOptions(String title, int type, List<ExamQuestionnaireInfo.Option> options) {
        this.questionType = type;
        // multiSelect is only ever set to true here, so a later call with another type leaves it
        // true.
        if (type == 10) {
            multiSelect = true;
        }
        this.options = options;
        if (CollectionUtil.isNotEmpty(options)) {
            final QuestionnaireOptionAdapter adapter = new QuestionnaireOptionAdapter(getContext(), options);

            View headerView = getLayoutInflater().inflate(R.layout.layout_exam_questionnaire_header_item, null);
            TextView nameView = headerView.findViewById(R.id.tv_name);
            nameView.setText(title);

            optionList.setAdapter(adapter);
            // The header is added as not selectable, but it still takes list position 0, which is
            // why click positions are shifted below.
            optionList.addHeaderView(headerView, null, false);
            optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // For example, with one header, tapping the first option reports position 1,
                    // which is stored as 0.
                    position -= optionList.getHeaderViewsCount();
                    if (selectedPositions.contains(position)) {
                        // Tapping an option that is already selected deselects it.
                        selectedPositions.remove(position);
                    } else {
                        // When multiSelect is set, choosing a new option first clears the set, so
                        // at most one position stays selected.
                        if (multiSelect) {
                            selectedPositions.clear();
                        }
                        selectedPositions.add(position);
                    }
                    // After every change the adapter gets the same set instance so it can redraw
                    // the selection marks.
                    adapter.setSelectedOptions(selectedPositions);
                }
            });
        }
    }

    public interface QuestionnaireListener {
        void onSubmit(String optionIds);
    }

    public void setListener(QuestionnaireListener listener) {
        this.listener = listener;
    }
}
