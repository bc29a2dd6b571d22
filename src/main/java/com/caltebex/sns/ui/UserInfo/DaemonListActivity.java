/*
 * Shows one user's guardians as a four-column grid of rounded avatars. An inline adapter reads
 * daemonList, which starts empty, so the grid is blank at first. getShouHuList is requested with
 * the id extra; on success the list contents are replaced and the adapter is notified.
 */
package com.caltebex.sns.ui.UserInfo;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.sns.R;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.http.HttpSuccessCallBack;
import com.caltebex.sns.data.http.model.ShouHuList;
import com.caltebex.sns.ui.BaseActivity;
import com.caltebex.sns.ui.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 守护榜：额外数据 "id" 为被守护用户的数字 id。
 */
public class DaemonListActivity extends BaseActivity {
    /**
     * Backing list that the adapter reads directly. It is refilled in place and never reassigned,
     * so the adapter always sees the same object.
     */
    private final List<ShouHuList> daemonList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daemon_list);
        initTitle("守护榜");
        RecyclerView rvDaemonList = findViewById(R.id.rv_daemon_list);
        rvDaemonList.setLayoutManager(new GridLayoutManager(this, 4));
        // Converts 72 dp to pixels for each cell's height; for example, density 3 gives 216 px.
        int size = (int) (72 * getResources().getDisplayMetrics().density);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ImageView imageView = new ImageView(parent.getContext());
                // Width fills the grid column and height is fixed, so each cell is a quarter of
                // the row wide.
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
                return new RecyclerView.ViewHolder(imageView) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                GlideUtils.loadRounded(DaemonListActivity.this, daemonList.get(position).getFromHeadImgUrl(), (ImageView) holder.itemView);
            }

            @Override
            public int getItemCount() {
                return daemonList.size();
            }
        };
        rvDaemonList.setAdapter(adapter);

        // A missing id extra falls back to 0, which is still sent to the server.
        SnsRepository.getInstance().execute(SnsRepository.getInstance().getUserService().getShouHuList(getIntent().getIntExtra("id", 0)),
                new HttpSuccessCallBack<List<ShouHuList>>() {
                    @Override
                    public void onSuccess(List<ShouHuList> list) {
                        // Clearing first means a response replaces the shown entries instead of
                        // appending to them.
                        daemonList.clear();
                        daemonList.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                });
    }
}
