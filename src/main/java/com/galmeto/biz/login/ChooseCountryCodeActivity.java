/*
 * Shows a list of regions and their codes, built from two parallel string resource arrays, in a
 * RecyclerView whose adapter is wrapped by a header adapter. setViewData wires up the layout
 * manager, the wrapped adapter, the suspension and divider decorations and the side index bar
 * while the data source is still empty. loadCities fills the list 200 ms later and hands that same
 * list to the index bar, the adapter and the suspension decoration. Header rows bind a String into
 * tvCity, and city rows come from CityAdapter.
 */
package com.galmeto.biz.login;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mcxtzhang.indexlib.IndexBar.widget.IndexBar;
import com.mcxtzhang.indexlib.suspension.SuspensionDecoration;
import com.galmeto.base.BaseActivity;
import com.galmeto.biz.arecode.CityAdapter;
import com.galmeto.biz.arecode.CityBean;
import com.galmeto.biz.arecode.decoration.DividerItemDecoration;
import com.galmeto.biz.arecode.utils.HeaderRecyclerAndFooterWrapperAdapter;
import com.galmeto.biz.arecode.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/***
 * 选择地区/地区码
 */
public class ChooseCountryCodeActivity extends BaseActivity {
    private static final String tag = "zxt";
    private RecyclerView recyclerView;
    private IndexBar indexBar;
    private TextView sideBarHintView;
    //悬浮Decoration
    private SuspensionDecoration suspensionDecoration;
    /**
     * Null until the delayed runnable in loadCities builds it, so the adapter and decoration
     * created in setViewData receive null and are given the real list afterwards.
     */
    private List<CityBean> cityList;//总数据源
    private LinearLayoutManager layoutManager;
    private CityAdapter cityAdapter;
    private HeaderRecyclerAndFooterWrapperAdapter headerWrapperAdapter;//添加了头部的adapter

    @Override
    protected int requestLayoutId() {
        return R.layout.activity_choose_country;
    }

    @Override
    protected void observeLiveData() {

    }

    @Override
    protected void setViewData(Bundle savedInstance) {
        setTitle("选择分区号");
        //初始化RecyclerView
        recyclerView = findViewById(R.id.rv);
        // The manager is kept in a field because the index bar chain below is handed the same
        // instance.
        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(this));
        cityAdapter = new CityAdapter(this, cityList);
        headerWrapperAdapter = new HeaderRecyclerAndFooterWrapperAdapter(cityAdapter) {
            @Override
            protected void onBindHeaderHolder(ViewHolder viewHolder, int position, int viewtype, Object data) {
                viewHolder.setText(R.id.tvCity, (String) data);
            }
        };
        recyclerView.setAdapter(headerWrapperAdapter);
        //设置分隔线
        recyclerView.addItemDecoration(suspensionDecoration = new SuspensionDecoration(this, cityList).setHeaderViewCount(headerWrapperAdapter.getHeaderViewCount()));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        //indexBar初始化
        sideBarHintView = findViewById(R.id.tvSideBarHint);
        indexBar = findViewById(R.id.indexBar);
        indexBar.setmPressedShowTextView(sideBarHintView)
                .setNeedRealIndex(true)
                .setmLayoutManager(layoutManager);
        loadCities(getResources().getStringArray(R.array.provinces),getResources().getStringArray(R.array.codes));
    }
    /**
     * names and codes are paired by index, so codes must be at least as long as names or the loop
     * throws ArrayIndexOutOfBoundsException, and extra codes are ignored. Posting on the decor
     * view runs the work on the UI thread after 200 ms, once everything in setViewData has been
     * set up.
     */
    private void loadCities(final String[] names,final String[] codes){
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
               cityList=new ArrayList<CityBean>();
               int cityCount=names.length;
               for (int i=0;i<cityCount;i++){
                   CityBean  data=new CityBean();
                   data.setName(names[i]);
                   data.setCode(codes[i]);
                   cityList.add(data);

               }
                // Each consumer is updated from the same new list in one pass: first the index bar
                // with the header count, then the adapter, then the decoration.
                indexBar.setmSourceDatas(cityList)
                        .setHeaderViewCount(headerWrapperAdapter.getHeaderViewCount())
                        .invalidate();

                cityAdapter.setCities(cityList);
                headerWrapperAdapter.notifyDataSetChanged();//注意使用HeaderFooterAdapter，需要调用这个刷新数据

                suspensionDecoration.setmDatas(cityList);
            }
        },200);
    }
    //模拟更新数据
    public void updateDatas(View view) {
        // Appends ten rows to the existing list, alternating 东京 and 大阪 five times; only the index
        // bar and the wrapper adapter are refreshed here.
        for (int i = 0; i < 5; i++) {
            cityList.add(new CityBean("东京"));
            cityList.add(new CityBean("大阪"));
        }
        indexBar.setmSourceDatas(cityList)
                .invalidate();
        headerWrapperAdapter.notifyDataSetChanged();
    }
}
