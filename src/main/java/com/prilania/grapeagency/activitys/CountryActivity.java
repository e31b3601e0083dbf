/*
 * Shows the list of countries for the category passed in the "cataId" and "name" extras. A
 * background task fetches a CountryListBean, and onPostExecute hands its list to CountryAdapter.
 * Tapping a row opens WineKnowLedgeExpandablelistActivity2 with the same extras plus the picked
 * country's name as "care".
 */
package com.prilania.grapeagency.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prilania.grapeagency.adapter.CountryAdapter;
import com.prilania.grapeagency.been.CountryListBean;
import com.prilania.grapeagency.core.BaseActivity;
import com.prilania.grapeagency.network.ItotemAsyncTask;
import com.prilania.grapeagency.network.ItotemNetLib;
import com.iss.view.common.ToastAlone;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

public class CountryActivity extends BaseActivity{

    private TextView title;
    private Button left;
    private Button right;
    private ListView listview;

    private CountryAdapter adapter;
    /**
     * Written directly by the task's doInBackground and read by the item click listener; row
     * positions match result.list because the adapter receives that same list.
     */
    private CountryListBean result;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wineknowledge);
        initView_self();
        initData_self();
    }

    private void initView_self() {
        super.initView();
        title = (TextView) findViewById(R.id.title);
        // The title changes only when a "name" extra is present.
        if(getIntent()!=null&&getIntent().getStringExtra("name")!=null){
            title.setText(getIntent().getStringExtra("name"));
        }
        left = (Button) findViewById(R.id.left);
        right = (Button) findViewById(R.id.right);
        right.setVisibility(View.INVISIBLE);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listview = (ListView) findViewById(R.id.listviewId_for_wineKnowledgeList);
    }

    private void initData_self() {
        super.initData();
        adapter=new CountryAdapter(this);
        listview.setAdapter(adapter);
        // The "cataId" extra becomes params[0] of the task.
        new WineKnowledgeAycTask(this).execute(getIntent().getStringExtra("cataId"));
    }

    @Override
    protected void setListener() {
        super.setListener();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent();
                intent.setClass(CountryActivity.this,WineKnowLedgeExpandablelistActivity2.class);
                intent.putExtra("cataId",getIntent().getStringExtra("cataId"));
                intent.putExtra("name",getIntent().getStringExtra("name"));
                // Needs result to be loaded; positions map to result.list because the adapter
                // shows that same list.
                intent.putExtra("care",result.list.get(position).name);
                startActivity(intent);
            }
        });
    }

    private class WineKnowledgeAycTask extends ItotemAsyncTask<String, String, CountryListBean> {

        private Context con;

        public WineKnowledgeAycTask(Activity activity) {
            super(activity);
            con=activity;
        }

        @Override
        protected CountryListBean doInBackground(String... params) {
            // Assigns the outer field so the click listener can read it; on any exception the
            // field keeps its earlier value, which is null on the first load.
            try {
                result= ItotemNetLib.getInstance(CountryActivity.this).getCountry(params[0]);
            } catch (IOException e) {
                e.printStackTrace();
                errorStr = taskContext.getResources().getString(R.string.exception_network);
            } catch (TimeoutException e) {

                e.printStackTrace();
                errorStr = taskContext.getResources().getString(R.string.exception_timeout);
            } catch (JSONException e) {
                errorStr = taskContext.getResources().getString(R.string.exception_json);
            } catch (Exception e) {
                errorStr = taskContext.getResources().getString(R.string.exception_general);
            }
            return result;
        }

        @Override
        protected void onPostExecute(CountryListBean result) {
            super.onPostExecute(result);
            // A failed or empty load shows only the "数据为空" toast; the message in errorStr is not
            // used here.
            if(result!=null&&result.list!=null&&result.list.size()>0){
                adapter.setData(result.list);
            }else{
                ToastAlone.showToast(CountryActivity.this,"数据为空",Toast.LENGTH_SHORT);
            }
        }
    }
}
