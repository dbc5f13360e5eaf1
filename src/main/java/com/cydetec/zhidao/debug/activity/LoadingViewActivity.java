/*
 * Shows a four-column grid of loading indicators, one cell for each name in indicatorNames, so
 * that the animations can be compared. The adapter inflates item_indicator for each cell and
 * passes the name for that position to the LoadingIndicatorView, which takes the indicator by its
 * class-name string.
 */
package com.cydetec.zhidao.debug.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.common.view.loadingview.LoadingIndicatorView;

import app.base2.BaseActivity;

public class LoadingViewActivity extends BaseActivity {

    private RecyclerView recyclerView;

    /**
     * The array order is the grid order, and its length is the item count; the adapter adds a cell
     * for each entry.
     */
    private static final String[] indicatorNames = new String[] {
            "BallClipRotateIndicator", "BallClipRotatePulseIndicator",
            "BallPulseIndicator", "BallPulseRiseIndicator",
            "BallScaleMultipleIndicator", "BallScaleRippleMultipleIndicator"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sample);
        recyclerView = findViewById(R.id.recycler);

        // Four columns: the six names fill one row of four and a second row of two.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(manager);

        recyclerView.setAdapter(new RecyclerView.Adapter<IndicatorViewHolder>() {
            @Override
            public IndicatorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Passing parent with attachToRoot false gives the item its layout params while
                // leaving RecyclerView to attach the view itself.
                View view = LoadingViewActivity.this.getLayoutInflater().inflate(R.layout.item_indicator, parent, false);
                return new IndicatorViewHolder(view);
            }

            @Override
            public void onBindViewHolder(IndicatorViewHolder holder, int position) {

                // Indexing by position is in range because getItemCount returns this array's
                // length.
                holder.indicator.setIndicator(indicatorNames[position]);

                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }

            @Override
            public int getItemCount() {
                return indicatorNames.length;
            }
        });
    }

    /**
     * Holds the two child views, found once per inflated item, so that binding does not look them
     * up again.
     */
    static final class IndicatorViewHolder extends RecyclerView.ViewHolder {
        public View itemLayout;
        public LoadingIndicatorView indicator;
        public IndicatorViewHolder(View itemView) {
            super(itemView);

            itemLayout = itemView.findViewById(R.id.itemLayout);
            indicator = itemView.findViewById(R.id.indicator);
        }
    }
}
