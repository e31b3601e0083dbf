/*
 * Builds the wine filter screen. onCreate starts a background task that fetches the panel tree,
 * and its onPostExecute stores panellist, inserts a grape-variety panel at index 2 and calls
 * addPanelView to inflate one row per panel. Tapping a row expands its second-level views, which
 * report picks back through mInterface. mInterface keeps viewMap and conditionMap keyed by sname,
 * so each key has one chip in the horizontal strip. The confirm button turns conditionMap into a
 * SearchConditionBean and opens WineListActivity with it.
 */
package com.prilania.grapeagency.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prilania.grapeagency.been.PanelBean;
import com.prilania.grapeagency.been.PanelThreeBean;
import com.prilania.grapeagency.been.PanelTwoBean;
import com.prilania.grapeagency.been.SearchConditionBean;
import com.prilania.grapeagency.been.WineSelectionBean;
import com.prilania.grapeagency.core.BaseActivity;
import com.prilania.grapeagency.inteface.BeanInterface;
import com.prilania.grapeagency.network.ItotemAsyncTask;
import com.prilania.grapeagency.network.ItotemNetLib;
import com.prilania.grapeagency.view.SearchWineConditionView;
import com.prilania.grapeagency.view.SearchWinePanelTwoView;
import com.prilania.grapeagency.view.SuitableTextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

/**
 * @name: 选酒条件
 *
 */

public class CategoryWineSelectionActivity extends BaseActivity {

    private LinearLayout search_wine_linear;
    private LinearLayout search_wine_linear_condition;
    private HorizontalScrollView mHorizontalScrollView;
    /**
     * Maps a condition key (sname) to its chip view inside search_wine_linear_condition; a key
     * holds at most one chip, and a new pick for the same key reuses that chip.
     */
    private HashMap<String, View> viewMap=new HashMap<String, View>();
    /**
     * Maps a condition key to the value used for the search; for "siteid" it holds the bean's
     * svalue, for every other key the display name.
     */
    private HashMap<String, String> conditionMap=new HashMap<String, String>();
    /**
     * Null until the load task succeeds; entry i must match child i of search_wine_linear, which
     * removePanelTwo and removePanelThree index by position.
     */
    private List<PanelBean> panellist;

    private TextView title;
    private Button left;
    private Button right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_wine_new);
        initView_self();
        initData_self();
    }

    private void initView_self(){
        search_wine_linear = (LinearLayout) findViewById(R.id.search_wine_linear);
        search_wine_linear_condition = (LinearLayout) findViewById(R.id.search_wine_linear_condition);
        mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.search_wine_horizontalScroll);
        inteTitle();
    }

    private void inteTitle(){
        title = (TextView) findViewById(R.id.title);
        title.setText("选酒");
        left = (Button) findViewById(R.id.left);
        right = (Button) findViewById(R.id.right);
        right.setText("确定");
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If getBean throws, this default-constructed bean is the one put into the intent.
                SearchConditionBean bean=new SearchConditionBean();
                try {
                    bean= SearchConditionBean.getBean(conditionMap);
                }catch (Exception e){
                    e.printStackTrace();
                }
                Intent intent=new Intent();
                intent.putExtra("condition",bean);
                intent.setClass(CategoryWineSelectionActivity.this, WineListActivity.class);
                startActivity(intent);
            }
        });
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Loading is asynchronous, so the panel rows only appear once onPostExecute runs.
     */
    private void initData_self(){
        new CategoryWineSelectionActivityAyncTask(CategoryWineSelectionActivity.this).execute();
    }

    private void addPanelView(){
        // Old rows are cleared so child indexes line up with panellist again after a rebuild.
        if(search_wine_linear.getChildCount()!=0){
            search_wine_linear.removeAllViews();
        }
        if(panellist!=null&&panellist.size()!=0){
            for(int i=0;i<panellist.size();i++){
                final int position=i;
                View view=LayoutInflater.from(this).inflate(R.layout.search_wine_panel,search_wine_linear,false);
                TextView panel_text=(TextView) view.findViewById(R.id.panel_text);
                final ImageView groupview_arrow=(ImageView) view.findViewById(R.id.groupview_arrow);
                panel_text.setText(panellist.get(i).name);
                final LinearLayout panel_linear=(LinearLayout) view.findViewById(R.id.panel_linear);
                // Toggles the row: an empty panel_linear means collapsed, so the row is filled;
                // otherwise it is emptied.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(panel_linear.getChildCount()==0){
                            // Collapses every other panel first, so only one top-level panel is
                            // open at a time.
                            removePanelTwo(position);
                            groupview_arrow.setImageResource(R.drawable.arrow_down);
                            for(int j=0;j<panellist.get(position).paneltwolist.size();j++){
                                // Entries named "不限" get no view, so the tag j is the index in
                                // paneltwolist and can exceed the view's position in panel_linear.
                                if(!panellist.get(position).paneltwolist.get(j).name.equals("不限")){
                                    SearchWinePanelTwoView searchwinepaneltwoview=new SearchWinePanelTwoView(CategoryWineSelectionActivity.this, panel_linear);
                                    searchwinepaneltwoview.setData(panellist.get(position).paneltwolist.get(j), panellist.get(position).id);
                                    searchwinepaneltwoview.setTag(j);
                                    searchwinepaneltwoview.setInterface(mInterface);
                                    panel_linear.addView(searchwinepaneltwoview);
                                }
                            }
                        }else{
                            groupview_arrow.setImageResource(R.drawable.arrow_right);
                            panel_linear.removeAllViews();
                        }
                    }
                });
                search_wine_linear.addView(view);
            }
        }
    }

    /**
     * Empties panel_linear and resets the arrow for every row except position; the casts need each
     * row's root to be a LinearLayout.
     */
    private void removePanelTwo(int position){
        for(int i=0;i<panellist.size();i++){
            if(i!=position){
                ((LinearLayout) ((LinearLayout) search_wine_linear.getChildAt(i)).findViewById(R.id.panel_linear)).removeAllViews();
                ((ImageView) ((LinearLayout) search_wine_linear.getChildAt(i)).findViewById(R.id.groupview_arrow)).setImageResource(R.drawable.arrow_right);
            }
        }
    }

    /**
     * Collapses third-level lists in all open panels except the child at index childPosition. The same
     * index is skipped in every panel, not just the one clicked.
     */
    public void removePanelThree(int childPosition){
        for(int i=0;i<panellist.size();i++){
            // Same row-to-panellist index match as removePanelTwo; each second-level child must
            // hold bloew_linear and childview_arrow views.
            LinearLayout panel_linear=(LinearLayout) ((LinearLayout) search_wine_linear.getChildAt(i)).findViewById(R.id.panel_linear);
            if(panel_linear.getChildCount()!=0){
                for(int j=0;j<panel_linear.getChildCount();j++){
                    if(j!=childPosition){
                        ((LinearLayout) ((LinearLayout) panel_linear.getChildAt(j)).findViewById(R.id.bloew_linear)).removeAllViews();
                        ((ImageView) ((LinearLayout) panel_linear.getChildAt(j)).findViewById(R.id.childview_arrow)).setImageResource(R.drawable.arrow_right);
                    }
                }
            }
        }
    }

    /**
     * Replaces the grape-variety panel (id "00000"): it drops the first existing one, then inserts
     * a fresh one at position. Example: five panels without it and position 2 give the new panel
     * index 2, and the old entries from index 2 onward shift right by one. position must not
     * exceed the list size after removal, or List.add throws IndexOutOfBoundsException. If
     * grapesclasslist is null or empty, paneltwolist is not set here.
     */
    public void initPanelListData(List<PanelThreeBean> grapesclasslist,int position){
        for(int i=0;i<panellist.size();i++){
            if(panellist.get(i).id.equals("00000")){//每次更新葡萄品种，若panellist中存在葡萄品种节点则先将其清掉，再重新创建。
                // The break stops at the first match, so the index shift caused by remove never
                // matters.
                panellist.remove(i);
                break;
            }
        }
        PanelBean panelbean=new PanelBean();
        panelbean.id="00000";
        panelbean.name="葡萄品种";
        if(grapesclasslist!=null&&grapesclasslist.size()>0){
            panelbean.paneltwolist=getPanelTwoList(grapesclasslist);
        }
        panellist.add(position, panelbean);
    }

    /**
     * Copies the five fields one-to-one, turning each third-level bean into a second-level entry
     * of the new panel.
     */
    private List<PanelTwoBean> getPanelTwoList(List<PanelThreeBean> grapesclasslist){
        List<PanelTwoBean> list=new ArrayList<>();
        for(int i=0;i<grapesclasslist.size();i++){
            PanelTwoBean paneltwobean=new PanelTwoBean();
            paneltwobean.id=grapesclasslist.get(i).id;
            paneltwobean.name=grapesclasslist.get(i).name;
            paneltwobean.sname=grapesclasslist.get(i).sname;
            paneltwobean.expid=grapesclasslist.get(i).expid;
            paneltwobean.pid=grapesclasslist.get(i).pid;
            list.add(paneltwobean);
        }
        return list;
    }

    private class CategoryWineSelectionActivityAyncTask extends ItotemAsyncTask<String, Long, WineSelectionBean> {

        public CategoryWineSelectionActivityAyncTask(Activity activity) {
            super(activity, null, true, true, true, "加载数据...");
        }

        /**
         * Each caught failure leaves the result null and stores a message in errorStr for
         * onPostExecute to show.
         */
        protected WineSelectionBean doInBackground(String... params) {
            WineSelectionBean wineselectionbean = null;
            try {
                wineselectionbean = ItotemNetLib.getInstance(CategoryWineSelectionActivity.this).getPanel();
            } catch (IOException e) {
                e.printStackTrace();
                errorStr = taskContext.getResources().getString(R.string.exception_network);
            } catch (TimeoutException e) {
                e.printStackTrace();
                errorStr = taskContext.getResources().getString(R.string.exception_timeout);
            } catch (JSONException e) {
                errorStr = taskContext.getResources().getString(R.string.exception_timeout);
            } catch (Exception e) {
                errorStr = taskContext.getResources().getString(R.string.exception_general);
            }
            return wineselectionbean;
        }

        protected void onPostExecute(WineSelectionBean result) {
            super.onPostExecute(result);
            if(result!=null){
                // This is the same list object as result.panellist, so the insertion below changes
                // the list being scanned; the breaks right after it end both loops before another
                // index is read.
                panellist=result.panellist;
                // 用id=3节点下id=158子节点的品种列表，在第2位插入葡萄品种面板
                for(int i=0;i<result.panellist.size();i++){
                    if(result.panellist.get(i).id.equals("3")&&result.panellist.get(i).paneltwolist!=null&&result.panellist.get(i).paneltwolist.size()>0){
                        for(int j=0;j<result.panellist.get(i).paneltwolist.size();j++){
                            if(result.panellist.get(i).paneltwolist.get(j).id.equals("158")){
                                initPanelListData(result.panellist.get(i).paneltwolist.get(j).grapesclasslist,2);
                                break;
                            }
                        }
                        break;
                    }
                }
                // Rows are rebuilt only on success; a failed load leaves the screen as it was.
                addPanelView();
            }else if(!TextUtils.isEmpty(errorStr)){
                Toast.makeText(CategoryWineSelectionActivity.this, errorStr, Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Callbacks from panel views and chip views; every path keeps viewMap, conditionMap and the
     * chips in the strip in step.
     */
    private BeanInterface mInterface=new BeanInterface() {

        @Override
        public void addPanelTwoBean(PanelTwoBean bean) {
            // The strip becomes visible on the first pick; deleteBean never hides it again.
            if(mHorizontalScrollView.getVisibility()==View.GONE){
                mHorizontalScrollView.setVisibility(View.VISIBLE);
            }
            SuitableTextView stv=new SuitableTextView(CategoryWineSelectionActivity.this,bean.name);
            SearchWineConditionView conditionView=null;
            // A first pick for this key adds a new chip; a later pick reuses the existing chip and
            // replaces its content.
            if(!viewMap.containsKey(bean.sname)){
                conditionView=new SearchWineConditionView(CategoryWineSelectionActivity.this,bean.sname);
                conditionView.setInterface(mInterface);
                search_wine_linear_condition.addView(conditionView);
            }else{
                conditionView=(SearchWineConditionView)viewMap.get(bean.sname);
                viewMap.remove(bean.sname);
                conditionMap.remove(bean.sname);
                // Dependent keys are dropped with their parent. Example: picking a country, then a
                // region stored as "topchandi", then another country removes the region chip and
                // its condition. "winetype" clears "winetypefilter" the same way.
                if(bean.sname.equals("country")&&viewMap.containsKey("topchandi")){
                    search_wine_linear_condition.removeView(viewMap.get("topchandi"));
                    viewMap.remove("topchandi");
                    conditionMap.remove("topchandi");
                }
                if(bean.sname.equals("winetype")&&viewMap.containsKey("winetypefilter")){
                    search_wine_linear_condition.removeView(viewMap.get("winetypefilter"));
                    viewMap.remove("winetypefilter");
                    conditionMap.remove("winetypefilter");
                }
            }
            // Re-put after the remove above, so the key maps to the same view it had.
            viewMap.put(bean.sname, conditionView);
            if(bean.sname.equals("siteid")){
                conditionMap.put(bean.sname, bean.svalue);
            }else{
                conditionMap.put(bean.sname, bean.name);
            }
            // The chip shows the picked name as a bitmap rendered by SuitableTextView.
            conditionView.setContentBackGround(stv.getBitmap());
        }

        @Override
        public void addPanelThreeBean(PanelThreeBean bean) {
            if(mHorizontalScrollView.getVisibility()==View.GONE){
                mHorizontalScrollView.setVisibility(View.VISIBLE);
            }
            SuitableTextView stv=new SuitableTextView(CategoryWineSelectionActivity.this,bean.name);
            SearchWineConditionView conditionView=null;
            if(!viewMap.containsKey(bean.sname)){
                conditionView=new SearchWineConditionView(CategoryWineSelectionActivity.this,bean.sname);
                conditionView.setInterface(mInterface);
                search_wine_linear_condition.addView(conditionView);
            }else{
                conditionView=(SearchWineConditionView)viewMap.get(bean.sname);
                viewMap.remove(bean.sname);
                conditionMap.remove(bean.sname);
            }
            viewMap.put(bean.sname, conditionView);
            conditionMap.put(bean.sname, bean.name);
            conditionView.setContentBackGround(stv.getBitmap());
        }

        @Override
        public void deleteBean(String sname) {
            if(sname.equals("country")&&viewMap.containsKey("topchandi")){
                search_wine_linear_condition.removeView(viewMap.get("topchandi"));
                viewMap.remove("topchandi");
                conditionMap.remove("topchandi");
            }
            if(sname.equals("winetype")&&viewMap.containsKey("winetypefilter")){
                search_wine_linear_condition.removeView(viewMap.get("winetypefilter"));
                viewMap.remove("winetypefilter");
                conditionMap.remove("winetypefilter");
            }
            search_wine_linear_condition.removeView(viewMap.get(sname));
            viewMap.remove(sname);
            conditionMap.remove(sname);
        }
    };
}
