/*
 * Shows a paged list of either favorites or price-drop alerts, picked by the towhere intent extra,
 * which sets the title text; every later request branches on that title text. initData builds the
 * adapter around the handler and posts DISPLAY_DATA, whose handler case starts MyCollectionAycTask
 * for page 0. Pull-down reloads page 0 and replaces the list, while pull-up requests
 * currentAriticlePage and appends. The paging fields are shared between the pull listeners and
 * onPostExecute. A CLICK_ITEM message stores its position for DeleteCollectionAycTask, which
 * removes that row once the server confirms.
 */
package com.prilania.grapeagency.activitys;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.prilania.grapeagency.R;
import com.prilania.grapeagency.adapter.MyCollectAdapter;
import com.prilania.grapeagency.been.CollectionBean;
import com.prilania.grapeagency.been.CollectionListBean;
import com.prilania.grapeagency.core.BaseActivity;
import com.prilania.grapeagency.network.ItotemAsyncTask;
import com.prilania.grapeagency.network.ItotemNetLib;
import com.prilania.grapeagency.utils.PublicUtils;
import com.prilania.grapeagency.utils.SharedPreferencesUtil;
import com.iss.view.common.ToastAlone;
import com.iss.view.pulltorefresh.PullToRefreshBase;
import com.iss.view.pulltorefresh.PullToRefreshWaterView;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

/**
 * 我的收藏
 */
public class MyCollectActivity extends BaseActivity{
    private String TAG = "MyCollectActivity";
    private Button left;
    private Button right;
    private TextView title;
    private PullToRefreshWaterView listview;
    private MyCollectAdapter adapter;
    
    private MyCollectionAycTask myCollectionAycTask;
    
    /**
     * Message code sent once from initData; the handler answers it with the first page load.
     */
    private final int DISPLAY_DATA = 0x0064;
    /**
     * Message code whose arg1 carries the list position to delete; the handler sends that item's
     * md5id to DeleteCollectionAycTask.
     */
    private final int CLICK_ITEM = 0x000A;
    
    /**
     * Page index the next pull-up requests. A clearing load resets it to 0 or 1, and a full
     * appended page that stays within the total moves it forward by one.
     */
    private int currentAriticlePage= 0;
	/**
	 * result.total divided by 20 with integer division, so a total of 45 gives 2. Pull-up is
	 * refused once the page index is greater than this.
	 */
	private int totalAritclePageCount = 0;
	/**
	 * Items covered through the last loaded page, used to tell a full page from a short one.
	 */
	private int current = 0;
	
	/**
	 * Stays -1 until a CLICK_ITEM message arrives. onPostExecute of the delete task reads it to
	 * remove the same row.
	 */
	int position = -1;
	
	private SharedPreferencesUtil sputils = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_collect_layout);
        sputils = SharedPreferencesUtil.getinstance(this);
        inteTitle();
    } 
    private void inteTitle() {
        title = (TextView) findViewById(R.id.title);
        // Any towhere value other than mycollect selects price alerts. With no extra, the layout's
        // own title stays, so no title check below matches and no request is ever sent.
        if(getIntent() != null && getIntent().getStringExtra("towhere") != null) {
            if(getIntent().getStringExtra("towhere").equals("mycollect")) {
                title.setText("我的收藏");
            } else {
                title.setText("降价提醒");
            }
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
    }
    @Override
    protected void initView() {
        listview = (PullToRefreshWaterView) findViewById(R.id.my_collect_listview);
    }
    @Override
    protected void initData() {
        adapter = new MyCollectAdapter(this,handler);
        listview.setAdapter(adapter);
        adapter.setText(title.getText().toString());
        // Sends DISPLAY_DATA, which the handler matches to run the first page load.
        handler.sendEmptyMessage(DISPLAY_DATA);
        
    }

    @Override
    protected void setListener() {
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Pull-down always asks for page 0 with the clearing flags set, so the adapter's
                // rows are replaced, not appended.
                if(title.getText().equals("我的收藏")) {
                	myCollectionAycTask = new MyCollectionAycTask(MyCollectActivity.this,true, true, true);
    				myCollectionAycTask.execute(new String[]{"0","20","",""});
                } else if(title.getText().equals("降价提醒")){
                	myCollectionAycTask = new MyCollectionAycTask(MyCollectActivity.this,true, true, true);
    				// Request arguments are page, page size, token and label. Price alerts send
    				// the stored pts_token and the alert label, while favorites send both as empty
    				// strings.
    				myCollectionAycTask.execute(new String[]{"0","20",sputils.getString("pts_token",""),"降价提醒"});
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            	// With a total of 45 the count is 2, so pages 0, 1 and 2 may be requested and page
            	// 3 gets the toast.
            	if(currentAriticlePage<= totalAritclePageCount) {
	            	if(title.getText().equals("我的收藏")) {
	                	// All three flags are false here, so results are appended and no loading
	                	// dialog is shown.
	                	myCollectionAycTask = new MyCollectionAycTask(MyCollectActivity.this,false, false, false);
	    				myCollectionAycTask.execute(new String[]{currentAriticlePage+"","20","",""});
	                } else if(title.getText().equals("降价提醒")){
	                	myCollectionAycTask = new MyCollectionAycTask(MyCollectActivity.this,false, false, false);
	    				myCollectionAycTask.execute(new String[]{currentAriticlePage+"","20",sputils.getString("pts_token",""),"降价提醒"});
	                }
            	}else {
            		Toast.makeText(MyCollectActivity.this, "没有可加载的数据", Toast.LENGTH_SHORT).show();
            		listview.onRefreshComplete();
            	}
            }
        });
    }
    
    /*
	 * 获取收藏列表
	 */
	private class MyCollectionAycTask extends
			ItotemAsyncTask<String, Long, CollectionListBean> {
		private boolean isNeedClearData = false;
		private boolean isNeedClearLocalData = false;

		public MyCollectionAycTask(Activity activity,
				boolean isNeedClearData, boolean isNeedClearLocalData,boolean isshow) {
			// Cancelling the loading dialog ends the pull-to-refresh animation, which would
			// otherwise keep spinning.
			super(activity, new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					listview.onRefreshComplete();
				}
			}, true, true, isshow, "数据加载");

			this.isNeedClearData = isNeedClearData;
			this.isNeedClearLocalData = isNeedClearLocalData;
		}

		@Override
		protected CollectionListBean doInBackground(String... params) {
			CollectionListBean result = null;

			try {
				// A cancelled task skips the request and returns null.
				if (!isCancelled()) {
					result = ItotemNetLib.getInstance(MyCollectActivity.this).getCollection(
							params[0], params[1],params[2],params[3]);
				}
			} catch (IOException e) {
				e.printStackTrace();
				// Each failure stores a message in errorStr and leaves result null, which
				// onPostExecute then reports.
				errorStr = taskContext.getResources().getString(
						R.string.exception_network);
			} catch (TimeoutException e) {
				e.printStackTrace();
				errorStr = taskContext.getResources().getString(
						R.string.exception_timeout);
			} catch (JSONException e) {
				errorStr = taskContext.getResources().getString(
						R.string.exception_json);
			} catch (Exception e) {
				errorStr = taskContext.getResources().getString(
						R.string.exception_general);
			}
			return result;
		}

		@Override
		protected void onPostExecute(CollectionListBean result) {
			super.onPostExecute(result);

			// The refresh animation is stopped before any branch, so it also ends on failure or an
			// empty result.
			listview.onRefreshComplete();
			if (result != null) {
				if (result.list != null) {
					totalAritclePageCount = result.total / 20;// 总的页数
					if (currentAriticlePage == 0) {// 当前页数
						current = result.list.size();
					} else {
						// For example, page 2 with 7 items gives current = 2 * 20 + 7 = 47.
						current = currentAriticlePage * 20 + result.list.size();
					}

					if (isNeedClearData) {
						// A short first page means nothing more to fetch, so the page index stays
						// 0. A full page makes the next pull-up ask for page 1.
						if (result.list.size() < 20) {
							currentAriticlePage = 0;
						} else {
							currentAriticlePage = 1;
						}
						adapter.addItem(result.list, isNeedClearData);
					} else {
						// A short page (page 1 with 5 items gives 25, which is less than 40) drops
						// the adapter's rows from that page's first index to the end before
						// appending. The index is not advanced, so the next pull-up asks for the
						// same page again.
						if (current < (currentAriticlePage + 1) * 20) {
							if (currentAriticlePage == 0) {
								adapter.removeItem(0,
										adapter.getCount() - 1);
							} else {
								adapter.removeItem(currentAriticlePage * 20,
										adapter.getCount() - 1);

							}
						} else {
							// A full page (page 1 with 20 items gives 40) advances the index only
							// when the server reported a nonzero total of at least that many
							// items.
							if (result.total != 0
									&& current <= result.total) {
								currentAriticlePage = currentAriticlePage + 1;
							}
						}
						adapter.addItem(result.list, false);
					}
				}
			} else {
				// A null result shows the offline message first. The stored error text is shown
				// only when the network is up.
				boolean networkAvailable = PublicUtils
						.isNetworkAvailable(taskContext);
				if (!networkAvailable) {
					Toast.makeText(
							MyCollectActivity.this,
							"当前网络不可用，请链接网络！",Toast.LENGTH_SHORT).show();
				} else if (!TextUtils.isEmpty(errorStr)) {
					Toast.makeText(MyCollectActivity.this,
							errorStr,Toast.LENGTH_SHORT).show();
				}
			}
		}

	}

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
			case DISPLAY_DATA:
				if(title.getText().equals("我的收藏")){
					myCollectionAycTask = new MyCollectionAycTask(MyCollectActivity.this,true, true, true);
					myCollectionAycTask.execute(new String[]{"0","20","",""});
		        } else if(title.getText().equals("降价提醒")){
		        	myCollectionAycTask = new MyCollectionAycTask(MyCollectActivity.this,true, true, true);
					// Unlike the pull-down path, the token is read here without a default value.
					myCollectionAycTask.execute(new String[]{"0","20",sputils.getString("pts_token"),"降价提醒"});
		        }
				break;
			case CLICK_ITEM:
				position = msg.arg1;
				// The row is looked up by the clicked position, and its md5id identifies the item
				// to delete on the server.
				if(adapter.getAllData() != null){
					new DeleteCollectionAycTask(MyCollectActivity.this).execute(new String[]{((CollectionBean) adapter.getAllData().get(position)).md5id});
				}
				break;
			default:
                break;
            }
        }
    };
    
    private class DeleteCollectionAycTask extends ItotemAsyncTask<String, Long, com.prilania.grapeagency.been.Result>{
    	private boolean isNeedClearData = false;
		private boolean isNeedClearLocalData = false;
    	
		public DeleteCollectionAycTask(Activity activity) {
			super(activity);

		}

		@Override
		protected com.prilania.grapeagency.been.Result doInBackground(String... params) {
			com.prilania.grapeagency.been.Result result = null;
			try {
				if (!isCancelled()) {
					result = ItotemNetLib.getInstance(MyCollectActivity.this).delCollection(params[0]);
				}
			} catch (IOException e) {
				e.printStackTrace();
				errorStr = taskContext.getResources().getString(
						R.string.exception_network);
			} catch (TimeoutException e) {
				e.printStackTrace();
				errorStr = taskContext.getResources().getString(
						R.string.exception_timeout);
			} catch (JSONException e) {
				errorStr = taskContext.getResources().getString(
						R.string.exception_json);
			} catch (Exception e) {
				errorStr = taskContext.getResources().getString(
						R.string.exception_general);
			}
			return result;
		}

		@Override
		protected void onPostExecute(com.prilania.grapeagency.been.Result result) {
			super.onPostExecute(result);

			// The delete task also ends any refresh animation before checking the outcome.
			listview.onRefreshComplete();
			if(result != null) {
				if(result.state != null) {
					// Only state "1" counts as success. Any other state, a null state or a null
					// result shows the same failure toast.
					if(result.state.equals("1")){
						adapter.removePosition(position);
						// Once the last row is removed, the list view itself is hidden.
						if(adapter.getCount() == 0){
							listview.setVisibility(View.GONE);
						}
					} else {
						ToastAlone.showToast(taskContext, "请求失败", Toast.LENGTH_SHORT);
					}
				} else {
					ToastAlone.showToast(taskContext, "请求失败", Toast.LENGTH_SHORT);
				}
			} else {
				ToastAlone.showToast(taskContext, "请求失败", Toast.LENGTH_SHORT);
			}
		}
	
    }
}
