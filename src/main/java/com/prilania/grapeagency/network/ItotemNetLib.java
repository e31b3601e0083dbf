/*
 * Turns the raw JSON text returned by the request object into bean objects and simple string
 * results for the app's screens. Each public method calls the matching ItotemRequest method, gets
 * a response string, and parses it in one of two ways. Either it hands the whole object to a
 * bean's parseJSON, or it first checks the envelope fields "state" and "code" and parses only the
 * "result" member. Empty responses mostly yield null, and failed envelopes yield null, an empty
 * list or an unparsed bean, depending on the method. One instance is shared through getInstance,
 * which also refreshes a static Context on every call.
 */
package com.prilania.grapeagency.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.prilania.grapeagency.been.CollectionListBean;
import com.prilania.grapeagency.been.CountryListBean;
import com.prilania.grapeagency.been.FirstPageBean;
import com.prilania.grapeagency.been.GetCommentPanelBean;
import com.prilania.grapeagency.been.GetWineKnowLedgeBean;
import com.prilania.grapeagency.been.GrapeDetailsBean;
import com.prilania.grapeagency.been.GrapeDetailsCommentBean;
import com.prilania.grapeagency.been.GrapeRecoTypeBean;
import com.prilania.grapeagency.been.GroupBuyList;
import com.prilania.grapeagency.been.GroupInfoBean;
import com.prilania.grapeagency.been.KnowleddgeCatalogueListBean;
import com.prilania.grapeagency.been.KnowledgeDetalsBean;
import com.prilania.grapeagency.been.LoginBean;
import com.prilania.grapeagency.been.MessagesBean;
import com.prilania.grapeagency.been.MyfrindsListBean;
import com.prilania.grapeagency.been.PerSonalPageListBean;
import com.prilania.grapeagency.been.ReCommListBean;
import com.prilania.grapeagency.been.RecomendWineDetails;
import com.prilania.grapeagency.been.RecommendCondition;
import com.prilania.grapeagency.been.RecommendDetailsCondition;
import com.prilania.grapeagency.been.Result;
import com.prilania.grapeagency.been.SearchConditionBean;
import com.prilania.grapeagency.been.SearchWineDataBean;
import com.prilania.grapeagency.been.SearchWineResultBean;
import com.prilania.grapeagency.been.ShopByPointBean;
import com.prilania.grapeagency.been.SinaFriendsInfoBean;
import com.prilania.grapeagency.been.SystemMessages;
import com.prilania.grapeagency.been.ThirdPartBean;
import com.prilania.grapeagency.been.UserInfoBean;
import com.prilania.grapeagency.been.UserInfoChooseListBean;
import com.prilania.grapeagency.been.WineSelectionBean;
import com.prilania.grapeagency.utils.SharedPreferencesUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.apache.http.HttpException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callers reach this class only through getInstance, because the constructor is private.
 */
public class ItotemNetLib {

    /**
     * Every Log.i call in this class uses this tag. It joins the short prefix with the fully
     * qualified class name.
     */
    public static final String LOG_TAG = "ItotemNetLib" + ItotemNetLib.class.getName();

    /**
     * This is the lazily created shared instance. It is set once, on the first getInstance call,
     * and never cleared.
     */
    private static ItotemNetLib mLib;
    /**
     * Every public method delegates its network call here and gets back the raw response string
     * that it then parses. The object is built once with the first context passed to getInstance.
     */
    protected ItotemRequest mRequest;
    protected ItotemParse mParse;
    /**
     * This is static, so each getInstance call overwrites it. It therefore holds the context from
     * the most recent caller, not necessarily the one used to build mRequest and mParse.
     */
    protected static Context mContext;

	SharedPreferencesUtil sptPreferencesUtil = SharedPreferencesUtil
			.getinstance(mContext);
    
    /**
     * This is called only once, from getInstance. The same context is handed to both helpers
     * before it is stored in the static field.
     */
    private ItotemNetLib(Context context) {
    	mRequest = new ItotemRequest(context);
    	mParse = new ItotemParse(context);
        mContext = context;
    }
    /**
     * Because the method is synchronized, two threads making the first call cannot build two
     * instances. On later calls the argument only replaces the static context; the existing
     * request and parse helpers keep their original context.
     */
    public static synchronized ItotemNetLib getInstance(Context context){
        if(mLib == null){
        	mLib = new ItotemNetLib(context);
        }
        // This runs on every call, not just the first, so the static context follows the latest
        // caller.
        mContext = context;
        return mLib;
    }
    
    
    /**
     * .获得首页数据
     * @return
     * @throws IOException
     * @throws TimeoutException
     * @throws JSONException 
     * @throws HttpException 
     */
    public FirstPageBean getFirstPage() throws IOException, TimeoutException, JSONException, HttpException {
    	// This is the common pattern used throughout the class. TextUtils.isEmpty treats both null
    	// and "" as empty, so either makes the method return null. A non-empty string that is not
    	// valid JSON makes the JSONObject constructor throw JSONException.
    	String jsonStr = mRequest.getFirstPage();
    	FirstPageBean result = null;
    	if (!TextUtils.isEmpty(jsonStr)) {
    		result = new FirstPageBean();
            Log.i(LOG_TAG, "-------getFirstPage-----" + jsonStr);
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject != null) {
                // The whole response, envelope fields included, goes to the bean, which decides
                // for itself how to read "state", "code" and "result".
                result.parseJSON(jsonObject);
            }
        }
        return result;
    }
    
    /**
     * .获得面板数据
     * @return
     * @throws IOException
     * @throws TimeoutException
     * @throws JSONException 
     * @throws HttpException 
     */
    public WineSelectionBean getPanel() throws IOException, TimeoutException, JSONException, HttpException {
    	// This follows the same shape as getFirstPage: null for an empty response, otherwise a
    	// bean filled from the full response object.
    	String jsonStr = mRequest.getPanel();
    	WineSelectionBean result = null;
    	if (!TextUtils.isEmpty(jsonStr)) {
    		result = new WineSelectionBean();
            Log.i(LOG_TAG, "-------getPanel-----" + jsonStr);
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject != null) {
                result.parseJSON(jsonObject);
            }
        }
        return result;
    }
    
    /**
     * .获得TOP100的推荐列表
     * @return
     * @throws IOException
     * @throws TimeoutException
     * @throws JSONException 
     * @throws HttpException 
     */
    public ReCommListBean getTop100(String kid,String pid,String tid,String page,String pagenums)
    		throws IOException, TimeoutException, JSONException, HttpException {
    	// All five arguments are forwarded unchanged and in the same order to the request layer.
    	// Paging is expressed as strings, for example page "1" with pagenums "20".
    	String jsonStr = mRequest.getTop100(kid, pid, tid, page, pagenums);
    	ReCommListBean result = null;
    	if (!TextUtils.isEmpty(jsonStr)) {
    		result = new ReCommListBean();
            Log.i(LOG_TAG, "-------getTop100-----" + jsonStr);
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject != null) {
                result.parseJSON(jsonObject);
            }
        }
        return result;
    }
    
    /**
     * .获得TOP100推荐的条件数据
     * @return
     * @throws IOException
     * @throws TimeoutException
     * @throws JSONException 
     * @throws HttpException 
     */
    public RecommendCondition getTop100Right()
    		throws IOException, TimeoutException, JSONException, HttpException {
    	// This fetches the filter data that accompanies the Top100 list. It returns null when the
    	// response is empty.
    	String jsonStr = mRequest.getTop100Right();
    	RecommendCondition result = null;
    	if (!TextUtils.isEmpty(jsonStr)) {
    		result = new RecommendCondition();
            Log.i(LOG_TAG, "-------getTop100Right-----" + jsonStr);
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject != null) {
                result.parseJSON(jsonObject);
            }
        }
        return result;
    }
    
    
    /**
     * 获取葡萄酒的评论
     * @param md5id       葡萄酒ID 
     * @param total
     * @param totalpage
     * @param siteid
     * @param recoid      推荐ID 
     * @param commtype
     * @return
     * @throws IOException
     * @throws TimeoutException
     * @throws JSONException
     */
    public GrapeDetailsCommentBean getGrapeDetailsComment(String md5id, String total, String totalpage, 
    		String siteid, String recoid, String commtype)
            throws IOException, TimeoutException, JSONException, HttpException {
    	// The six arguments are passed through in the order the request method expects: md5id,
    	// total, totalpage, siteid, recoid, commtype.
    	String jsonStr = mRequest.getGrapeDetailsComment(md5id, total, totalpage, siteid, recoid, commtype);
    	GrapeDetailsCommentBean result = null;
    	if (!TextUtils.isEmpty(jsonStr)) {
    		result = new GrapeDetailsCommentBean();
            Log.i(LOG_TAG, "-------grapeDetailsComment-----" + jsonStr);
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject != null) {
            	// The result is reassigned from parseJSON's return value. The caller therefore
            	// receives whatever object parseJSON returns, not necessarily the instance created
            	// just above.
            	result = result.parseJSON(jsonObject);
            }
        }
        return result;
    }
    
    /**
     * 获取葡萄酒的详情
     * @param md5id 葡萄酒的ID
     * @return
     * @throws IOException
     * @throws TimeoutException
     * @throws JSONException
     */
 
    public GrapeDetailsBean getGrapeDetails(String md5id)
            throws IOException, TimeoutException, JSONException, HttpException {
    	String jsonStr = mRequest.getGrapeDetails(md5id);
    	GrapeDetailsBean result = null;
    	if (!TextUtils.isEmpty(jsonStr)) {
    		result = new GrapeDetailsBean();
            Log.i(LOG_TAG, "-------getGrapeDetails-----" + jsonStr);
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject != null) {
                // optString returns "" rather than null for a missing key, so the equals calls
                // below cannot throw when "state" or "code" is absent.
                String state = jsonObject.optString("state");
                String code = jsonObject.optString("code");
                // Only state "1" together with code "AX0001" counts as success. On any other
                // combination the method still returns the freshly constructed bean with its
                // default fields, not null. Callers cannot tell failure apart by a null check
                // alone.
                if (state.equals("1") && code.equals("AX0001")) {
                	// optJSONObject yields null when "result" is missing or is not an object, and
                	// that null is passed straight to parseJSON.
                	JSONObject jdata = jsonObject.optJSONObject("result");
                    result.parseJSON(jdata);
                }
            }
        }
        return result;
    }
    
    
    /**
     * .获取团购数据
     * @return
     * @throws IOException
     * @throws TimeoutException
     * @throws JSONException 
     * @throws HttpException 
     */
    public GroupBuyList getGroupBuy(String md5id)
    		throws IOException, TimeoutException, JSONException, HttpException {
    	String jsonStr = mRequest.getGroupBuy(md5id);
    	GroupBuyList result = null;
    	if (!TextUtils.isEmpty(jsonStr)) {
    		result = new GroupBuyList();
            Log.i(LOG_TAG, "-------getGroupBuy-----" + jsonStr);
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject != null) {
                result.parseJSON(jsonObject);
            }
        }
        return result;
    }
    
    
    /**
     * .提交用户注册信息
     * @return
     * @throws IOException
     * @throws TimeoutException
     * @throws JSONException 
     * @throws HttpException 
     */
    public LoginBean getRegiste(String email, String nickname,
    		String password, String agent, String mobile_unique)
    				throws IOException, TimeoutException, JSONException, HttpException {
    	// The user's registration details go to the request layer unchanged. mobile_unique is
    	// forwarded alongside the agent string.
    	String jsonStr = mRequest.getRegiste(email, nickname, password, agent, mobile_unique);
    	LoginBean result = null;
    	if (!TextUtils.isEmpty(jsonStr)) {
	        JSONObject jsonObject = new JSONObject(jsonStr);
	        if (jsonObject != null) {
	        	String state = jsonObject.optString("state");
	            String code = jsonObject.optString("code");
	            // The bean is created only after the JSON parses. State and code are copied onto
	            // it whether or not the call succeeded, so the caller can inspect a failure code.
	            result = new LoginBean();
	            result.state = state;
	            result.code = code;
	            JSONObject jobj = jsonObject.optJSONObject("result");
	            // The user data is parsed only when "result" is a JSON object. Otherwise the
	            // returned bean carries just state and code.
	            if (jobj != null) {
	            	result.parseJSON(jobj);
	            }
	        }
    	}
        return result;
    }
    
    public ThirdPartBean getLogin(String username, String password, String agent, 
    		String mobile_unique) throws IOException, TimeoutException, 
    		JSONException, HttpException {
    	// Login credentials go to the request layer, and the answer is mapped onto a
    	// ThirdPartBean.
    	String jsonStr = mRequest.getLogin(username, password, agent, mobile_unique);
    	ThirdPartBean result = null;
    	if (!TextUtils.isEmpty(jsonStr)) {
    		result = new ThirdPartBean();
    		JSONObject jsonObject = new JSONObject(jsonStr);
	        if (jsonObject != null) {
	            String state = jsonObject.optString("state");
	            String code = jsonObject.optString("code");
	            // There are three outcomes. With state "1" and code "AX0001", the "result" object
	            // is parsed. With state "1" and any other code, only state is set and code keeps
	            // its default. With any other state, code is copied from the response's "code".
	            if (state != null && state.equals("1")) {
	            	if (code != null && code.equals("AX0001")) {
	            		JSONObject jobj = jsonObject.optJSONObject("result");
	            		result.parseJSON(jobj);
	            	}
				} else {
					result.code = jsonObject.optString("code");
				}
	            // State is written in every branch once the JSON parses, so callers can always
	            // branch on result.state.
	            result.state = state;
	        }
    	}
        return result;
    }
    
    public ThirdPartBean getThirdPartLogin(String open_uid, String access_token, 
    		String expires_in, String type, String userid)
    				throws IOException, TimeoutException, JSONException, HttpException {
    	// All third-party token fields are forwarded as strings; expires_in stays a string rather
    	// than a number.
    	String jsonStr = mRequest.getThirdPartLogin(open_uid, access_token, expires_in, type, userid);
    	ThirdPartBean result = null;
    	if (!TextUtils.isEmpty(jsonStr)) {
    		result = new ThirdPartBean();
    		JSONObject jsonObject = new JSONObject(jsonStr);
	        if (jsonObject != null) {
	            String state = jsonObject.optString("state");
	            String code = jsonObject.optString("code");
	            if (state != null && state.equals("1")) {
	            	if (code != null && code.equals("AX0001")) {
	            		JSONObject jobj = jsonObject.optJSONObject("result");
	            		result.parseJSON(jobj);
	            	}
				} else {
					// Unlike getLogin, the failure branch fills code from the response's "result"
					// member. optString would give the JSON text if that member is an object, or
					// "" if it is absent.
					result.code = jsonObject.optString("result");
				}
	            result.state = state;
	        }
    	}
        return result;
    }
    
    public UserInfoBean getPersonalInfo(String userid)
    		throws IOException, TimeoutException, JSONException, HttpException {
    	// This fetches one user's profile. It returns null for an empty response, and an unparsed
    	// bean when the envelope is not a success.
    	String jsonStr = mRequest.getPersonalInfo(userid);
    	UserInfoBean result = null;
    	if (!TextUtils.isEmpty(jsonStr)) {
    		result = new UserInfoBean();
            Log.i(LOG_TAG, "-------getLogin-----" + jsonStr);
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject != null) {
                String state = jsonObject.optString("state");
                String code = jsonObject.optString("code");
                // The profile is parsed from the inner "result" object only when state is "1" and
                // code is "AX0001".
                if (state != null && state.equals("1") && code != null && code.equals("AX0001")) {
					JSONObject jobj = jsonObject.optJSONObject("result");
					result.parseJSON(jobj);
				}
            }
        }
        return result;
    }
    
    public Result EditPersonalInfo(String nickname, String gender, String tel, 
    		String year, String month, String day, String blood,
    		String educ, String pro, String city, String prof, String marr, 
    		String description, String avaster)
    				throws IOException, TimeoutException, JSONException, HttpException {
    	// All fourteen profile fields are forwarded in declaration order. Birth date travels as
    	// separate year, month and day strings.
    	String jsonStr = mRequest.EditPersonalInfo(nickname, gender, tel, year, month, day, blood,
    			educ, pro, city, prof, marr, description, avaster);
    	Result result = null;
    	if (!TextUtils.isEmpty(jsonStr)) {
    		result = new Result();
            Log.i(LOG_TAG, "-------EditPersonalInfo-----" + jsonStr);
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject != null) {
                // Result parses the full response, so success or failure is read from the returned
                // Result rather than checked here.
                result.parseJSON(jsonObject);
            }
        }
        return result;
    }
    
    public UserInfoChooseListBean getPersonalInfoChoose()
    		throws IOException, TimeoutException, JSONException, HttpException {
    	// This fetches the option lists for profile fields. It takes no arguments and returns null
    	// for an empty response.
    	String jsonStr = mRequest.getPersonalInfoChoose();
    	UserInfoChooseListBean result = null;
    	if (!TextUtils.isEmpty(jsonStr)) {
    		result = new UserInfoChooseListBean();
            Log.i(LOG_TAG, "-------getLogin-----" + jsonStr);
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject != null) {
                result.parseJSON(jsonObject);
            }
        }
        return result;
    }
    
    /**
     * .获取更多评论的面板
     * @return
     * @throws IOException
     * @throws TimeoutException
     * @throws JSONException 
     * @throws HttpException 
     */
    public GetCommentPanelBean getGrapeDetailsCommentPanel() throws IOException, TimeoutException, 
    		JSONException, HttpException {
    	// This shares the reassignment pattern of getGrapeDetailsComment. The returned object is
    	// parseJSON's return value.
    	String jsonStr = mRequest.getGrapeDetailsCommentPanel();
    	GetCommentPanelBean result = null;
    	if (!TextUtils.isEmpty(jsonStr)) {
    		result = new GetCommentPanelBean();
            Log.i(LOG_TAG, "-------grapeDetailsComment-----" + jsonStr);
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject != null) {
            	// If parseJSON returns a different object or null, that is what the caller gets.
            	result = result.parseJSON(jsonObject);
            }
        }
        return result;
    }
    
    public KnowleddgeCatalogueListBean getKnowledgeMulu()
    		throws IOException, TimeoutException, JSONException, HttpException {
    	// This fetches the knowledge catalogue with no arguments, and the full response goes to
    	// the list bean.
    	String jsonStr = mRequest.getKnowledgeMulu();
    	KnowleddgeCatalogueListBean result = null;
    	if (!TextUtils.isEmpty(jsonStr)) {
    		result = new KnowleddgeCatalogueListBean();
            Log.i(LOG_TAG, "-------getKnowledgeMulu-----" + jsonStr);
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject != null) {
                result.parseJSON(jsonObject);
            }
        }
        return result;
    }
    
    public CountryListBean getCountry(String cataid)
    		throws IOException, TimeoutException, JSONException, HttpException {
    	// cataid selects which catalogue's countries are requested. The response is parsed whole.
    	String jsonStr = mRequest.getCountry(cataid);
    	CountryListBean result = null;
    	if (!TextUtils.isEmpty(jsonStr)) {
    		result = new CountryListBean();
            Log.i(LOG_TAG, "-------getKnowledgeMulu-----" + jsonStr);
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject != null) {
                result.parseJSON(jsonObject);
            }
        }
        return result;
    }
    
    /**
     * .有关键字时按关键字查询，否则按分类和地区查询
     * @return
     * @throws IOException
     * @throws TimeoutException
     * @throws JSONException 
     * @throws HttpException 
     */
    public GroupInfoBean getKnowledgeList(String
    		cataId, String area, String keyword)
    		throws IOException, TimeoutException, JSONException, HttpException {
    	// The variable starts as null so that both branches below can assign it.
    	String jsonStr = null;
   
    	// Only a null keyword falls back to the category and area query. An empty string "" still
    	// counts as a keyword and is sent to the keyword endpoint, and cataId and area are then
    	// ignored.
    	if(keyword!=null){
    		 jsonStr = mRequest.getKnowledgeListKeyword(keyword);
    	}else{
    	 jsonStr = mRequest.getKnowledgeList(cataId ,area);
    	}
    	GroupInfoBean result = null;
    	// Either branch feeds the same parsing path, so both endpoints must return the shape
    	// GroupInfoBean expects.
    	if (!TextUtils.isEmpty(jsonStr)) {
    		result = new GroupInfoBean();
            Log.i(LOG_TAG, "-------getKnowledgeList-----" + jsonStr);
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject != null) {
                result.parseJSON(jsonObject);
            }
        } 
        return result;
    }
    
    public KnowledgeDetalsBean getKnowledgeDetails(String bid)
    		throws IOException, TimeoutException, JSONException, HttpException {
    	// bid identifies the knowledge article whose details are requested.
    	String jsonStr = mRequest.getKnowledgeDetails(bid);

    	KnowledgeDetalsBean result = null;
    	if (!TextUtils.isEmpty(jsonStr)) {
    		result = new KnowledgeDetalsBean();
            Log.i(LOG_TAG, "-------getKnowledgeList-----" + jsonStr);
            JSONObject jsonObject = new JSONObject(jsonStr);
            
            // optString makes a missing field "" rather than null, so the null checks beside the
            // equals calls are never the deciding part.
            String state = jsonObject.optString("state");
            String code = jsonObject.optString("code");
            
            if (state != null && state.equals("1") && code != null && code.equals("AX0001")) {
				JSONObject jobj = jsonObject.optJSONObject("result");
				// When "result" is missing or not an object, the method returns the empty bean
				// rather than null.
				if (jobj != null) {
					result.parseJSON(jobj);
				}
			}
        }
        return result;
    }
    
    public RecomendWineDetails getRecommendWineDetails(String md5id, String tid, String page, String pagenums)
    		throws IOException, TimeoutException, JSONException, HttpException {
    	// This is declared before the request, so an empty response leaves it null.
    	RecomendWineDetails result = null;
    	
    	// md5id, tid and the paging strings are forwarded unchanged.
    	String jsonStr = mRequest.getRecommendWineDetails(md5id, tid, page, pagenums);
    	if (!TextUtils.isEmpty(jsonStr)) {
    		result = new RecomendWineDetails();
            Log.i(LOG_TAG, "-------getRecommendWineDetails-----" + jsonStr);
            JSONObject jsonObject = new JSONObject(jsonStr);
			// The full response object, not only "result", is given to the bean to parse.
			result.parseJSON(jsonObject);
        }
        return result;
    }
    
    public ArrayList<RecommendDetailsCondition> getRecommendWineDetailsCondition()
    		throws IOException, TimeoutException, JSONException, HttpException {
    	// This fetches the filter conditions for the recommendation details screen as a list.
    	String jsonStr = mRequest.getRecommendWineDetailsCondition();
    	ArrayList<RecommendDetailsCondition> result = null;
    	if (!TextUtils.isEmpty(jsonStr)) {

    		// The list is created before the envelope check. An empty response therefore returns
    		// null, while a non-empty response with a failing state or code returns an empty list.
    		result = new ArrayList<RecommendDetailsCondition>();
            Log.i(LOG_TAG, "-------getRecommendWineDetailsCondition-----" + jsonStr);
            JSONObject jsonObject = new JSONObject(jsonStr);
            
            String state = jsonObject.optString("state");
            String code = jsonObject.optString("code");
            
            // Success here means state "1" with code "AX0001". Only then is "result" read, as an
            // array.
            if (state.equals("1") && code.equals("AX0001")) {
            	JSONArray dataJSONArray = jsonObject.optJSONArray("result");
            	for (int i = 0; i < dataJSONArray.length(); i++) {
            		// Each array element is parsed into its own condition object. The value
            		// returned by parseJSON is what gets added.
            		RecommendDetailsCondition recommendDetailsCondition = new RecommendDetailsCondition().parseJSON(dataJSONArray.optJSONObject(i));
            		result.add(recommendDetailsCondition);
            	}
			}
        }
        return result;
    }
    
    
    /**
     * .添加评论，返回"succeed"或"fail"
     * @return
     * @throws IOException
     * @throws TimeoutException
     * @throws JSONException 
     */
  public String addGrapeComment(String md5id, String content, String like_value, String drink_value, String recoid)
    		throws IOException, TimeoutException, JSONException {
    	// The response string is reused as the return variable. There is no emptiness check, so an
    	// empty body makes the JSONObject constructor throw JSONException instead of yielding
    	// "fail".
    	String result = mRequest.addGrapeComment(md5id, content, like_value, drink_value, recoid);
    	JSONObject jsonObject = new JSONObject(result);
    	String state = jsonObject.optString("state");
        String code = jsonObject.optString("code");
        // The success code for adding a comment is "AWINE0003", not the "AX0001" used by the read
        // methods. Any other state or code, including missing ones, produces "fail".
        if (state.equals("1") && code.equals("AWINE0003")) {
			result = "succeed";
		} else {
			result = "fail";
		}
    	return result;
    }
    

    /**
     * 
     * @param bean  搜索条件
     * @return
     * @throws IOException
     * @throws TimeoutException
     * @throws JSONException
     */
	public SearchWineResultBean getSearchWineList(SearchConditionBean bean)
    		throws IOException, TimeoutException, JSONException {
		// The whole search condition bean goes to the request layer, which decides how to encode
		// it.
		String jsonStr = mRequest.getSearchWineList(bean);
		
    	SearchWineResultBean searchWineResultBean = null;
    	if (!TextUtils.isEmpty(jsonStr)) {
	        JSONObject jsonObject = new JSONObject(jsonStr);
	        String state = jsonObject.optString("state");
	        String code = jsonObject.optString("code");
	        // A bean is returned only on state "1" with code "AX0001" and a "result" object. In
	        // every other case, including an empty response, the result is null.
	        if (state.equals("1") && code.equals("AX0001")) {
	        	JSONObject jobj = jsonObject.optJSONObject("result");
	        	if (jobj != null) {
	        		searchWineResultBean = new SearchWineResultBean();
	        		// The returned bean is parseJSON's return value, which replaces the instance
	        		// created on the previous line.
	        		searchWineResultBean = searchWineResultBean.parseJSON(jobj);
	        	}
	        }
    	}
        return searchWineResultBean;
    }

    
    /**
     * 获取葡萄酒的类型
     * @param md5id
     * @return
     * @throws IOException
     * @throws TimeoutException
     * @throws JSONException 
     */

    public List<GrapeRecoTypeBean> getRecoType(String md5id) throws IOException, TimeoutException, JSONException{
    	// The list stays null unless the response is non-empty, state is "1", "result" is an
    	// object, and that object holds a "data" array.
    	String jsonStr = mRequest.getrecoType(md5id);
    	List<GrapeRecoTypeBean> recoTypeList = null;
    	if (!TextUtils.isEmpty(jsonStr)) {
	        JSONObject jsonObject = new JSONObject(jsonStr);
	        String state = jsonObject.optString("state");
	        String code = jsonObject.optString("code");
	        
	        // Only "state" gates this method. The code value is read but does not affect the
	        // outcome.
	        if (state.equals("1")) {
	        	JSONObject result = jsonObject.optJSONObject("result");
	        	if (result != null) {
	        		JSONArray jsonArray = result.optJSONArray("data");
	        		if (jsonArray != null) {
	        			recoTypeList = new ArrayList<GrapeRecoTypeBean>();
	        			for (int i = 0; i < jsonArray.length(); i++) {
	        				// getJSONObject, unlike optJSONObject, throws JSONException when an
	        				// element is not an object, which aborts the whole call.
	        				JSONObject jsonObj = jsonArray.getJSONObject(i);
	        				GrapeRecoTypeBean grapeRecoType = new GrapeRecoTypeBean();
	        				grapeRecoType = grapeRecoType.parseJSON(jsonObj);
	        				recoTypeList.add(grapeRecoType);
	        			}
	        		}
	        	}
    	}
    	// This sits inside the non-empty check, so it prints the raw response to standard output
    	// only when one was received.
    	System.out.println("********:"+jsonStr);
    	}
		return recoTypeList;
    }
    
    /**
     * 添加收藏
     * @param md5id
     * @return
     * @throws IOException
     * @throws TimeoutException
     * @throws JSONException 
     * @throws HttpException 
     */
    public Result addCollection(String md5id)
    		throws IOException, TimeoutException, JSONException, HttpException {
    	// md5id names the wine to add to the collection. The full response is parsed into a
    	// Result.
    	String jsonStr = mRequest.addCollection(md5id);
    	Result result = null;
    	if (!TextUtils.isEmpty(jsonStr)) {
    		result = new Result();
            Log.i(LOG_TAG, "-------addCollection-----" + jsonStr);
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject != null) {
                result.parseJSON(jsonObject);
            }
        }
        return result;
    }
    
    public CollectionListBean getCollection(String page, String pagenums, 
    		String pts_token, String text)
    				throws IOException, TimeoutException, JSONException, HttpException {
    	// Paging, the session token and a text filter are forwarded unchanged.
    	String jsonStr = mRequest.getCollection(page, pagenums, pts_token, text);
    	CollectionListBean result = null;
    	if (!TextUtils.isEmpty(jsonStr)) {
    		result = new CollectionListBean();
            Log.i(LOG_TAG, "-------getCollection-----" + jsonStr);
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject != null) {
                result.parseJSON(jsonObject);
            }
        }
        return result;
    }

    /**
     * 取消收藏
     * @param md5id
     * @return
     * @throws IOException
     * @throws TimeoutException
     * @throws JSONException 
     * @throws HttpException 
     */
    public Result delCollection(String md5id)
    		throws IOException, TimeoutException, JSONException, HttpException {
    	// This mirrors addCollection against the delete endpoint. Callers read success from the
    	// returned Result.
    	String jsonStr = mRequest.delCollection(md5id);
    	Result result = null;
    	if (!TextUtils.isEmpty(jsonStr)) {
    		result = new Result();
            Log.i(LOG_TAG, "-------delCollection-----" + jsonStr);
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject != null) {
                result.parseJSON(jsonObject);
            }
        }
        return result;
    }
    
    public MyfrindsListBean getMyguanzhu(String userid)
    		throws IOException, TimeoutException, JSONException, HttpException {
    	// This fetches the list of users the given user follows, parsed into the same bean type as
    	// getMyFans.
    	String jsonStr = mRequest.getMyguanzhu(userid);
    	MyfrindsListBean result = null;
    	if (!TextUtils.isEmpty(jsonStr)) {
    		result = new MyfrindsListBean();
            Log.i(LOG_TAG, "-------getMyguanzhu-----" + jsonStr);
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject != null) {
                result.parseJSON(jsonObject);
            }
        }
        return result;
    }
    
    public MyfrindsListBean getMyFans(String userid)
    		throws IOException, TimeoutException, JSONException, HttpException {
    	// This uses the same bean and parsing as getMyguanzhu, but calls the endpoint for the
    	// user's fans.
    	String jsonStr = mRequest.getMyFans(userid);
    	MyfrindsListBean result = null;
    	if (!TextUtils.isEmpty(jsonStr)) {
    		result = new MyfrindsListBean();
            Log.i(LOG_TAG, "-------getMyFans-----" + jsonStr);
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject != null) {
                result.parseJSON(jsonObject);
            }
        }
        return result;
    }
    
    public String feedBack(String content, String tel, String pts_token)
    		throws IOException, TimeoutException, JSONException, HttpException {
    	// The raw response is logged and returned unparsed, so interpreting it is left to the
    	// caller.
    	String jsonStr = mRequest.feedBack(content, tel, pts_token);
		Log.i(LOG_TAG, "-------feedback-----" + jsonStr);
        return jsonStr;
    }

    
    /**
     * 推荐信息设置提醒
     * @param md5id
     * @param notitype
     * @param stime
     * @param pts_token
     * @param token
     * @return
     * @throws IOException
     * @throws TimeoutException
     * @throws JSONException 
     */
    public String settingNotice(String md5id, String notitype, String stime, String pts_token, String token)
    		throws IOException, TimeoutException, JSONException {
        // The request is sent with the session token and the separate token argument.
        String jsonStr = mRequest.settingNotice(md5id, notitype, stime, pts_token, token);
        System.out.println("返回结果 ："+jsonStr);
        String state = null;
        if (!TextUtils.isEmpty(jsonStr)) {
            // Only the "state" value is returned. It is null when the response is empty and ""
            // when the field is missing.
            state = new JSONObject(jsonStr).optString("state");
        }
        return state;
    }
    
    public PerSonalPageListBean getPersonalPage(String userid, String order, 
    		String only, String ismy, String page) 
    		throws IOException, TimeoutException, JSONException, HttpException {
    	// All five filter and paging strings are forwarded, and the full response is parsed into
    	// the page list bean.
    	String jsonStr = mRequest.getPersonalPage(userid, order, only, ismy, page);
    	PerSonalPageListBean result = null;
    	if (!TextUtils.isEmpty(jsonStr)) {
    		result = new PerSonalPageListBean();
            Log.i(LOG_TAG, "-------getPersonalPage-----" + jsonStr);
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject != null) {
                result.parseJSON(jsonObject);
            }
        }
        return result;
    }
    
    /**
     * 是否有更新
     * @param version
     * @return
     * @throws IOException
     * @throws TimeoutException
     */
    public String updateVersion(String version) 
    		throws IOException, TimeoutException {
		// The raw response is passed through untouched, so any version comparison happens in the
		// caller.
		return mRequest.updateVersion(version);
	}
    
    /**
     * 根据坐标获取附近商家
     * @return
     * @throws IOException
     * @throws TimeoutException
     * @throws JSONException
     */
    public List<ShopByPointBean> getShopByPoint(Double xpoint, Double ypoint, Double size) 
    		throws IOException, TimeoutException, JSONException {
    	// The coordinates and search size are forwarded as Double objects.
    	String jsonStr = mRequest.getShopByPoint(xpoint, ypoint, size);
    	List<ShopByPointBean> shopList = null;
    	if (!TextUtils.isEmpty(jsonStr)) {
    		// The list is created for any non-empty response. A response without a "result" array
    		// gives an empty list, and an empty response gives null.
    		shopList = new ArrayList<ShopByPointBean>();
            JSONArray jsonArray = new JSONObject(jsonStr).optJSONArray("result");
            if (jsonArray != null) {
            	for (int i = 0; i < jsonArray.length(); i++) {
            		ShopByPointBean shopBean = new ShopByPointBean();
            		// optJSONObject gives null for an element that is not an object, and that null
            		// is passed to parseJSON. The bean parseJSON returns is what gets added.
            		shopBean = shopBean.parseJSON(jsonArray.optJSONObject(i));
            		shopList.add(shopBean);
            	}
            }
            
        }
        return shopList;
    }
    
    /**
     * 添加讨论，返回"succeed"或"fail"
     * @param md5id
     * @param typeid
     * @param content  内容
     * @param star     评分
     * @param str
     * @return
     * @throws IOException
     * @throws TimeoutException
     * @throws JSONException
     */
    public String addGrapeReCommend(String md5id, String typeid, String content, String star,
    		ArrayList<String> str)
    		throws IOException, TimeoutException, JSONException{
    	// The extra string list is forwarded as is, together with the rating and content.
    	String result = mRequest.addGrapeRecommend(md5id, typeid, content, star, str);
    	JSONObject jsonObject = new JSONObject(result);
    	String state = jsonObject.optString("state");
        String code = jsonObject.optString("code");
        // Success for a recommendation post requires state "1" with code "ARE0001". Everything
        // else maps to "fail".
        if (state.equals("1") && code.equals("ARE0001")) {
			result = "succeed";
		} else {
			result = "fail";
		}
    	return result;
    }
    
    /**
     * .获取声音的url，没有时返回空串
     * @return
     * @throws IOException
     * @throws TimeoutException
     * @throws JSONException
     */
    public String getSound(String name) throws IOException, TimeoutException, JSONException{
    	String result = mRequest.getSound(name);
    	// No state or code check is made. The URL is taken from "result" whenever that member is
    	// an object.
    	JSONObject jsonObj = new JSONObject(result).optJSONObject("result");
    	String url = "";
    	if (jsonObj != null) {
			// optString returns "" when "url" is absent, so the method never returns null.
			url = jsonObj.optString("url");
		}
    	return url;
    }
    
    /**
     * 通过扫描结果查询酒信息
     * @param code（扫描结果）
     * @param winelabel
     * @param flag
     * @return
     * @throws IOException
     * @throws TimeoutException
     * @throws JSONException
     */
    public SearchWineResultBean getInfoByCode(String code, String winelabel, String flag) throws IOException, TimeoutException, JSONException{
    	// The scan result, the label and the flag are forwarded unchanged.
    	String jsonStr = mRequest.getInfoByCode(code, winelabel, flag);
    	SearchWineResultBean searchWineResultBean = null;
    	if (!TextUtils.isEmpty(jsonStr)) {
	        JSONObject jsonObject = new JSONObject(jsonStr);
	        String state = jsonObject.optString("state");
	        String resultCode = jsonObject.optString("code");
	        // Unlike getSearchWineList, "result" is read here as an array, not an object.
	        if (state.equals("1") && resultCode.equals("AX0001")) {
				JSONArray result = jsonObject.optJSONArray("result");
				if (result != null) {
					// An empty array returns null, the same as a failure. For example, a
					// two-element array yields a bean whose data list holds two entries.
					if (result.length() != 0) {
						searchWineResultBean = new SearchWineResultBean();
						// The data list is filled directly here, without calling the bean's own
						// parseJSON.
						searchWineResultBean.data = new ArrayList<SearchWineDataBean>();
						for (int i = 0; i < result.length(); i++) {
							searchWineResultBean.data.add(new SearchWineDataBean().parseJSON(result.optJSONObject(i)));
						}
					}
				}
			}
    	}
    	return searchWineResultBean;
    }
    
    /**
     * 获取新浪用户好友列表
     * @param uid
     * @param count
     * @param cursor
     * @param trim_status
     * @param access_token
     * @return
     * @throws IOException
     * @throws TimeoutException
     * @throws HttpException
     * @throws JSONException
     */
    public List<SinaFriendsInfoBean> getSinaFriendsList(String uid, String count, String cursor, boolean trim_status,
    		String access_token) throws IOException, TimeoutException, HttpException, JSONException {
    	// This queries the friends list with the given uid, paging cursor and access token.
    	String jsonStr = mRequest.getSinaFriendsList(uid, count, cursor, trim_status, access_token);
    	List<SinaFriendsInfoBean> sinaFriendsInfoList = null;
    	// Only a null string is skipped here. An empty string reaches the JSONObject constructor,
    	// which throws JSONException.
    	if (jsonStr != null) {
			JSONObject jsonObj = new JSONObject(jsonStr);
			// The "users" array is read directly with no state or code envelope. The list stays
			// null when the array is absent.
			JSONArray jsonArray = jsonObj.optJSONArray("users");
			if (jsonArray != null) {
				sinaFriendsInfoList = new ArrayList<SinaFriendsInfoBean>();
				for (int i = 0; i < jsonArray.length(); i++) {
					SinaFriendsInfoBean sinaFriendsInfoBean = new SinaFriendsInfoBean();
					sinaFriendsInfoBean.parseJSON(jsonArray.optJSONObject(i));
					sinaFriendsInfoList.add(sinaFriendsInfoBean);
				}
			}
		} 
    	// This prints the raw response to standard output even when it is null.
    	System.out.println("jsonStr:"+jsonStr);
    	return sinaFriendsInfoList;
    }
    
    /**
     * 是否关注
     * @return
     * @throws IOException
     * @throws TimeoutException
     * @throws JSONException
     * 
     */
    public String isFollow(String pts_token, String otherid)
    		throws IOException, TimeoutException, JSONException {
    	// The raw response is returned unparsed, so the caller decides what it means for the
    	// follow status.
    	String result = mRequest.isFollow(pts_token, otherid);
    	return result;
    }
    
    /**
     * 添加关注
     * @return
     * @throws IOException
     * @throws TimeoutException
     * @throws JSONException
     * 
     */
    public String addFollow(String pts_token, String userid) 
    		throws IOException, TimeoutException, JSONException {
    	// This passes the raw add-follow response straight back to the caller.
    	String result = mRequest.addFollow(pts_token, userid);
    	return result;
    }
    
    /**
     * 取消关注
     * @return
     * @throws IOException
     * @throws TimeoutException
     * @throws JSONException
     * 
     */
    public String cancelFollow(String pts_token, String userid)
    		throws IOException, TimeoutException, JSONException {
    	// This passes the raw cancel-follow response straight back to the caller.
    	String result = mRequest.cancelFollow(pts_token, userid);
    	return result;
    }
    
    /**
     * 获取酒知识的数据
     * @param md5id
     * @return
     * @throws IOException
     * @throws TimeoutException
     * @throws JSONException
     */
    public ArrayList<GetWineKnowLedgeBean> getWineKnowLedge(String md5id) throws IOException, TimeoutException, JSONException {
    	String str = mRequest.getWineKnowLedge(md5id);
		// This test is equivalent to the TextUtils.isEmpty check used elsewhere. Null and "" both
		// lead to the final return of null.
		if (str != null && !str.equals("")) {
			JSONObject obj = new JSONObject(str);
			String state = obj.optString("state");
			String code = obj.optString("code");
			// A list is returned only on state "1" with code "AX0001". It may be empty if the
			// array has no elements, and any failure returns null.
			if (state.equals("1") && code.equals("AX0001")) {
				JSONArray jSONArray = obj.optJSONArray("result");
				ArrayList<GetWineKnowLedgeBean> knowledgeList = new ArrayList<GetWineKnowLedgeBean>();
				for (int i = 0; i < jSONArray.length(); i++) {
					knowledgeList.add(new GetWineKnowLedgeBean().parseJSON(jSONArray.optJSONObject(i)));
				}
				return knowledgeList;
			}
		}
		return null;
    }

	/**
	 * 获取消息列表
	 * @param pts_token
	 * @return
	 * @throws IOException
	 * @throws TimeoutException
	 * @throws JSONException
	 */
	public MessagesBean getMessages(String pts_token) throws IOException, TimeoutException, JSONException {
		String str = mRequest.getMessages(pts_token);
		// There is no emptiness check. The JSONObject constructor throws JSONException on "" and
		// the exception propagates to the caller.
		JSONObject obj = new JSONObject(str);
		// The full response is parsed, and the bean returned by parseJSON is what the method
		// returns.
		MessagesBean messagesBean = new MessagesBean().parseJSON(obj);
		return messagesBean;
	}
	
	/**
	 * 获取系统消息列表
	 * @param userid
	 * @return
	 * @throws IOException
	 * @throws TimeoutException
	 * @throws JSONException
	 */
	public SystemMessages getSysMsg(String userid) throws IOException, TimeoutException, JSONException {
		String str = mRequest.getSysMsg(userid);
		// This has the same shape as getMessages: the whole response goes to the bean, and there
		// is no check of "state" or "code".
		JSONObject obj = new JSONObject(str);
		SystemMessages systemMessages = new SystemMessages().parseJSON(obj);
		return systemMessages;
	}

	/**
	 * 获取个人中心的背景图片url
	 * @return
	 * @throws JSONException 
	 * @throws TimeoutException 
	 * @throws IOException 
	 * 
	 */
	public String getPersonalBGURL(String userid) throws JSONException, IOException, TimeoutException {
		// The URL stays null for an empty response or any envelope other than state "1" with code
		// "AX0001".
		String bg_imgurl = null;
		String str = mRequest.getPersonalBGURL(userid);
		if (str != null && !str.equals("")) {
			JSONObject obj = new JSONObject(str);
			String state = obj.optString("state");
			String code = obj.optString("code");
			if (state.equals("1") && code.equals("AX0001")) {
				// optString yields "" when "bgimg" is missing, so a success envelope without the
				// field returns "" rather than null.
				bg_imgurl = obj.optJSONObject("result").optString("bgimg");
			}
		}
		return bg_imgurl;
	}

	/**
	 * 修改个人中心背景图
	 * @return
	 * @throws JSONException
	 * @throws TimeoutException
	 * @throws IOException
	 */
	public String revisePersonalBGURL(String userid, String bgimg) throws JSONException, IOException, TimeoutException {
		// The result is the string "true" or "false", not a boolean. It starts as "false", so an
		// empty response also reports failure.
		String isSucceed = "false";
		String str = mRequest.revisePersonalBGURL(userid, bgimg);
		if (str != null && !str.equals("")) {
			JSONObject obj = new JSONObject(str);
			String state = obj.optString("state");
			String code = obj.optString("code");
			// The success code for updating the background is "AU0028". Any other state or code
			// keeps the result "false".
			if(state.equals("1") && code.equals("AU0028")){
				isSucceed = "true";
			} else {
				isSucceed = "false";
			}
		}
		return isSucceed;
	}
}
