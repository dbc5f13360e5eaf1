/*
 * Shows the e-book's table of contents as a vertical list fed from the catalog tree held by the
 * activity-scoped EBookDetailViewModel. Each time the book detail LiveData emits, the full catalog
 * list is pushed to the adapter. The adapter's onItemSelected callback toggles which child entries
 * are visible by rebuilding a filtered list from the view model's full list. Its onItemDeselected
 * callback turns the entry into a chapter index on the view model and starts loading that chapter.
 */
package book.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.book.model.BookCateLogTreeBean;
import com.cydetec.zhidao.book.model.EBookDetailBean;

import java.util.ArrayList;
import java.util.List;

import bookui.BookContentsAdapter;
import book.callback.BookCategoryItemListener;
import ebook.viewmodel.EBookDetailViewModel;

/**
 * des：电子书目录
 */
public class BookCatalogFragment extends Fragment {
    private RecyclerView recyclerView;
    private BookContentsAdapter catalogAdapter;
    private EBookDetailViewModel viewModel;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to the activity, so this fragment shares one view model instance, with its
        // catalog list and chapter index, with every fragment that obtains it the same way.
        viewModel= ViewModelProviders.of(getActivity()).get(EBookDetailViewModel.class);
        recyclerView= getView().findViewById(R.id.rv_contents);
        // Starts with no items; the list arrives later through refreshCatalog.
        catalogAdapter=new BookContentsAdapter(getActivity(),null,1);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),RecyclerView.VERTICAL,false));
        recyclerView.setAdapter(catalogAdapter);
        catalogAdapter.setSelectedPosition(-1);
        // Observation and the listener are set up only after the adapter exists, since both
        // callbacks use catalogAdapter.
        observeBookDetail();
        setupAdapterListener();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_book_detail_contents,container,false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }
    private void refreshCatalog(EBookDetailBean bean){
        if(bean==null){
            return;
        }
        // An empty catalog list leaves the adapter's current items untouched.
        if(!viewModel.getCatalogTreeList().isEmpty()){
            catalogAdapter.setItems(viewModel.getCatalogTreeList());
        }
    }
    private void setupAdapterListener(){
        catalogAdapter.setListener(new BookCategoryItemListener() {

            @Override
            public void onItemSelected(BookCateLogTreeBean item) {
                int id=item.getId();
                // Flips the tapped entry's expand flag; the loop below copies the new value onto
                // its children.
                item.setShowExpand(!item.isShowExpand());
                for(BookCateLogTreeBean treeBean:viewModel.getCatalogTreeList()){
                    // Children are recognised by getFirstId matching the tapped entry's id; e.g.
                    // toggling entry 5 from false to true sets hasExpand and showExpand to true on
                    // every entry whose first id is 5.
                    if(treeBean.getFirstId()==id){
                        treeBean.setHasExpand(item.isShowExpand());
                        treeBean.setShowExpand(item.isShowExpand());
                    }
                }
                // The visible list is rebuilt from the view model's full list, in its order,
                // keeping only entries with hasExpand set, so collapsed children drop out.
                List<BookCateLogTreeBean> tempList=new ArrayList<>();
                for(BookCateLogTreeBean treeBean:viewModel.getCatalogTreeList()){
                    if(treeBean.isHasExpand()){
                        tempList.add(treeBean);
                    }
                }
                catalogAdapter.setItems(tempList);

            }

            @Override
            public void onItemDeselected(BookCateLogTreeBean item) {
                // Defaults to 0, so an id not found in the catalog list selects the first chapter.
                int position=0;
                // The index is taken from the full catalog list, not from the filtered list the
                // adapter shows.
                for(int i=0;i<viewModel.getCatalogTreeList().size();i++){
                    if(item.getId()==viewModel.getCatalogTreeList().get(i).getId()){
                        position=i;
                        break;
                    }
                }
                // Both values are stored on the shared view model before startLoad is called.
                viewModel.setChapterIndex(position);
                viewModel.setFromContentClick(true);
                viewModel.startLoad();
            }
        });
    }

    private void observeBookDetail(){
        // The fragment itself is the lifecycle owner, so updates stop once the fragment is
        // destroyed.
        viewModel.bookDetailData.observe(this,bean -> {
            //加载目录
            refreshCatalog(bean);

        });
    }
}
