/*
 * Exercises CommonAdapter.setDatas through AnswerSheetAdapter, checking the row count after a
 * first page, a later page and a new first page.
 */
package parts.base;

import com.cydetec.zhidao.module.examination.adapter.AnswerSheetAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/**
 * The lists' paging through CommonAdapter.setDatas(rows, firstPage), as its callers pass it
 * (setDatas(page, data.isFirstPage())): a first page replaces the rows, a later page appends.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonAdapterTest {

    @Test
    public void firstPageReplacesRowsAndLaterPagesAppend() {
        AnswerSheetAdapter adapter = new AnswerSheetAdapter(RuntimeEnvironment.getApplication());
        adapter.setDatas(Arrays.asList(new AnswerSheetAdapter.ItemData(1), new AnswerSheetAdapter.ItemData(2)), true);
        adapter.setDatas(Arrays.asList(new AnswerSheetAdapter.ItemData(3)), false);
        // Two rows from the first page plus one appended row: 2 + 1 = 3.
        assertEquals(3, adapter.getCount());

        adapter.setDatas(Arrays.asList(new AnswerSheetAdapter.ItemData(4)), true);
        // A new first page drops all three earlier rows, leaving only item 4, which is read back
        // through getAnswerStatus.
        assertEquals(1, adapter.getCount());
        assertEquals(4, adapter.getItem(0).getAnswerStatus());
    }
}
