/*
 * Builds the app's requests to its web backend and returns each raw response string unparsed. Each
 * public method sets the shared url field to serverUrl plus an index.php query that names a
 * controller c and an action a. It then fills a fresh list of form pairs and ends by passing both
 * to the one BaseRequest instance. Optional arguments are added only when TextUtils.isEmpty is
 * false, so a null or empty value leaves its key out instead of sending it blank. Calls that act
 * for the logged-in user first run addToken, which puts the pts_token from shared preferences at
 * the head of the list. One method posts to an outside API with a GET instead of a POST.
 */
package com.prilania.grapeagency.network;

import android.content.Context;
import android.text.TextUtils;

import com.prilania.grapeagency.been.SearchConditionBean;
import com.prilania.grapeagency.utils.SharedPreferencesUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

import org.apache.http.HttpException;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ItotemRequest {

	private final String TAG = "ItotemRequest";
	/**
	 * Created once in the constructor and used by every request method. The methods here only
	 * choose the url and the parameters, and they return whatever string this object yields.
	 */
	private BaseRequest baseRequest;
	/** The server's address; the system property grapeagency.server points it elsewhere. */
	private String serverUrl = System.getProperty("grapeagency.server", "http://203.0.113.10/");
	private Context mContext;
	/**
	 * Package-visible and shared by all methods. Each method assigns it before reading it in its
	 * return line, so between calls it holds the last endpoint used.
	 */
	String url=null;
	
	/**
	 * The context is kept only for addToken. With a null context addToken adds nothing, and
	 * token-using requests still go out, just without pts_token.
	 */
	public ItotemRequest(Context mContext){
		baseRequest = new BaseRequest();
		this.mContext = mContext;
	}
	
	/**
	 * Appends pts_token as read through SharedPreferencesUtil. Only the list and the context are
	 * checked, so whatever value is stored is sent, empty or not. Callers run it before adding
	 * their own keys, so the token is the first pair in the request.
	 */
	public void addToken(ArrayList<NameValuePair> baseParams){
		if(baseParams!=null&& mContext != null){
			baseParams.add(new BasicNameValuePair("pts_token", SharedPreferencesUtil.getinstance(mContext).getString("pts_token")));
		}
		
	}
	
	
	//获取首页数据
	public String getFirstPage() throws IOException, TimeoutException, HttpException{
		// Only the stored token is posted; the home-page data comes back as the unparsed response
		// string.
		url = serverUrl + "index.php?"+"app=Mobile&c=Index&a=GetData";
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		addToken(baseParams);
		return baseRequest.postRequest(baseParams,url);	  
	}
	
	
	//获取首页品牌选择数据
	public String getPanel() throws IOException, TimeoutException, HttpException{
		// Same Wine GetPanel endpoint as wineTypeChoose, except that this call also sends the
		// stored token.
		url = serverUrl + "index.php?"+"app=Mobile&c=Wine&a=GetPanel";
		
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		addToken(baseParams);
		return baseRequest.postRequest(baseParams, url);
		
	}
	
	//获取top100数据
	public String getTop100(String kid,String pid,String tid,String page,String pagenums) throws IOException, TimeoutException{
		// No token is sent here. The kid, pid and tid filters and the paging values are each
		// optional; e.g. kid "3" with an empty page posts only kid=3.
		url = serverUrl+"index.php?"+"app=Mobile&c=Recomm&a=GetSearchList";
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		
		if(!TextUtils.isEmpty(kid)){
			baseParams.add(new BasicNameValuePair("kid", kid));
		}
		if(!TextUtils.isEmpty(pid)){
			baseParams.add(new BasicNameValuePair("pid", pid));
		}
		if(!TextUtils.isEmpty(tid)){
			baseParams.add(new BasicNameValuePair("tid", tid));
		}
		if(!TextUtils.isEmpty(page)){
			baseParams.add(new BasicNameValuePair("page", page));
		}
		if(!TextUtils.isEmpty(pagenums)){
			baseParams.add(new BasicNameValuePair("pagenums", pagenums));
		}
		
		return baseRequest.postRequest(baseParams, url);
		
	}
	
	//获取top100右列表数据
	public String getTop100Right() throws IOException, TimeoutException{
		// Posts an empty parameter list, so the server gets no filters and no token.
		url = serverUrl+"index.php?"+"app=Mobile&c=Recomm&a=GetPanel";
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
 
		return baseRequest.postRequest(baseParams, url);
	}
	
	

	
	//获取专家点评
	public String getGrapeDetailsComment(String md5id,String total,String totalpage,
			String siteid,String recoid,String commtype) throws IOException, TimeoutException{
		// The token goes in first, then up to six optional keys in a fixed order. A null or empty
		// argument is left out rather than sent as a blank value.
		url = serverUrl+"index.php?"+"app=Mobile&c=Wine&a=GetComment";
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		addToken(baseParams);
		if(!TextUtils.isEmpty(md5id)){
			baseParams.add(new BasicNameValuePair("md5id", md5id));
		}
		if(!TextUtils.isEmpty(total)){
			baseParams.add(new BasicNameValuePair("total", total));
		}
		if(!TextUtils.isEmpty(totalpage)){
			baseParams.add(new BasicNameValuePair("totalpage", totalpage));
		}
		if(!TextUtils.isEmpty(siteid)){
			baseParams.add(new BasicNameValuePair("siteid", siteid));
		}
		if(!TextUtils.isEmpty(recoid)){
			baseParams.add(new BasicNameValuePair("recoid", recoid));
		}
		if(!TextUtils.isEmpty(commtype)){
			baseParams.add(new BasicNameValuePair("commtype", commtype));
		}
		return baseRequest.postRequest(baseParams, url);
		
	}
	
	//获取葡萄酒详情
	public String getGrapeDetails(String md5id) throws IOException, TimeoutException{
		// No token is added. A null or empty md5id posts no parameters at all.
		url = serverUrl+"index.php?"+"app=Mobile&c=Wine&a=GetDetail";
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		if(!TextUtils.isEmpty(md5id)){
			baseParams.add(new BasicNameValuePair("md5id", md5id));
		}
		return baseRequest.postRequest(baseParams, url);	
	}
	
	//获取团购列表
	public String getGroupBuy(String md5id) throws IOException, TimeoutException{
		// Uses the same md5id key as getGrapeDetails, but calls the GetWineShop action instead.
		url = serverUrl+"index.php?"+"app=Mobile&c=Wine&a=GetWineShop";
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		if(!TextUtils.isEmpty(md5id)){
			baseParams.add(new BasicNameValuePair("md5id", md5id));
		}
		return baseRequest.postRequest(baseParams, url);		
	}
	
	//注册
	public String getRegiste(String email,String nickname,String password,String agent,String mobile_unique) throws IOException, TimeoutException{
		// No token is sent, and each credential or device field is posted only when non-empty. A
		// blank field is therefore absent from the request, and the server alone decides what is
		// missing.
		url = serverUrl+"index.php?"+"app=Mobile&c=Register&a=register";
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		if(!TextUtils.isEmpty(email)){
			baseParams.add(new BasicNameValuePair("email", email));
		}
		if(!TextUtils.isEmpty(nickname)){
			baseParams.add(new BasicNameValuePair("nickname", nickname));
		}
		if(!TextUtils.isEmpty(password)){
			baseParams.add(new BasicNameValuePair("password", password));
		} 
		if(!TextUtils.isEmpty(agent)){
			baseParams.add(new BasicNameValuePair("agent", agent));
		}
		if(!TextUtils.isEmpty(mobile_unique)){
			baseParams.add(new BasicNameValuePair("mobile_unique", mobile_unique));
		} 
		return baseRequest.postRequest(baseParams, url);
	}
	
	//获取个人信息
	public String getPersonalInfo(String userid) throws IOException, TimeoutException{
		// Looks up the user by userid alone, with no token.
		url = serverUrl+"index.php?"+"app=Mobile&c=User&a=getUserInfo";
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		if(!TextUtils.isEmpty(userid)){
			baseParams.add(new BasicNameValuePair("userid", userid));
		}
 
		return baseRequest.postRequest(baseParams, url);
	}
	
	//个人信息选项接口
	public String getPersonalInfoChoose() throws IOException, TimeoutException{
		// Posts no parameters; the response holds the option lists offered when editing the
		// profile.
		url = serverUrl+"index.php?"+"app=Mobile&c=User&a=GetUserPanel";
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		return baseRequest.postRequest(baseParams, url);
	}
	
	
	//个人信息编辑
	public String EditPersonalInfo(String nickname,String gender,String tel,String year,String month,String
			day,String blood,String educ,String pro,String city,String prof,String marr,String description,String avaster) throws IOException, TimeoutException{
		
		// The stored token is sent first so that the edit applies to the logged-in session, then
		// each non-empty profile field follows.
		url = serverUrl+"index.php?"+"app=Mobile&c=SettingBase&a=index";
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		addToken(baseParams);
		
		
		if(!TextUtils.isEmpty(nickname)){
			baseParams.add(new BasicNameValuePair("nickname", nickname));
		}
		if(!TextUtils.isEmpty(gender)){
			// The gender argument is posted under the key sex here and again under gender further
			// down. A non-empty gender therefore yields two pairs with the same value.
			baseParams.add(new BasicNameValuePair("sex", gender));
		}
		if(!TextUtils.isEmpty(tel)){
			baseParams.add(new BasicNameValuePair("tel", tel));
		}
		if(!TextUtils.isEmpty(year)){
			baseParams.add(new BasicNameValuePair("year", year));
		}
		if(!TextUtils.isEmpty(month)){
			baseParams.add(new BasicNameValuePair("month", month));
		}
		if(!TextUtils.isEmpty(day)){
			baseParams.add(new BasicNameValuePair("day", day));
		}
		if(!TextUtils.isEmpty(blood)){
			baseParams.add(new BasicNameValuePair("blood", blood));
		}
		if(!TextUtils.isEmpty(educ)){
			baseParams.add(new BasicNameValuePair("educ", educ));
		}
		if(!TextUtils.isEmpty(pro)){
			baseParams.add(new BasicNameValuePair("pro", pro));
		}
		if(!TextUtils.isEmpty(city)){
			baseParams.add(new BasicNameValuePair("city", city));
		}
		if(!TextUtils.isEmpty(prof)){
			baseParams.add(new BasicNameValuePair("prof", prof));
		}
		// This is the second pair built from the same gender argument, this time under the key
		// gender.
		if(!TextUtils.isEmpty(gender)){
			baseParams.add(new BasicNameValuePair("gender", gender));
		}
		if(!TextUtils.isEmpty(marr)){
			baseParams.add(new BasicNameValuePair("marr", marr));
		}
		if(!TextUtils.isEmpty(description)){
			baseParams.add(new BasicNameValuePair("description", description));
		}
		if(!TextUtils.isEmpty(avaster)){
			baseParams.add(new BasicNameValuePair("avaster", avaster));
		}
		return baseRequest.postRequest(baseParams, url);
	}	
	
	//登录
	public String getLogin(String username,String password,String agent,String mobile_unique) throws IOException, TimeoutException{
		// No token is added. This method posts the credentials and returns the response unchanged;
		// it stores nothing from it.
		url = serverUrl+"index.php?"+"app=Mobile&c=Login&a=doLogin";
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		if(!TextUtils.isEmpty(username)){
			baseParams.add(new BasicNameValuePair("username", username));
		}
		if(!TextUtils.isEmpty(password)){
			baseParams.add(new BasicNameValuePair("password", password));
		}
		if(!TextUtils.isEmpty(agent)){
			baseParams.add(new BasicNameValuePair("agent", agent));
		}
		if(!TextUtils.isEmpty(mobile_unique)){
			baseParams.add(new BasicNameValuePair("mobile_unique", mobile_unique));
		}
		return baseRequest.postRequest(baseParams, url);		
	}
	
	
	//第三方登录
	public String getThirdPartLogin(String open_uid,String access_token,String expires_in,String type,String userid) throws IOException, TimeoutException{
		// Forwards the outside account's open_uid, access_token and expires_in as strings, plus a
		// type and an optional userid; no stored token is added.
		url = serverUrl+"index.php?"+"app=Mobile&c=Login&a=doOpenLogin";
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		
		if(!TextUtils.isEmpty(open_uid)){
			baseParams.add(new BasicNameValuePair("open_uid", open_uid));
		}
		if(!TextUtils.isEmpty(access_token)){
			baseParams.add(new BasicNameValuePair("access_token", access_token));
		}
		
		if(!TextUtils.isEmpty(expires_in)){
			baseParams.add(new BasicNameValuePair("expires_in", expires_in));
		}

		if(!TextUtils.isEmpty(type)){
			baseParams.add(new BasicNameValuePair("type", type));
		}
		
		if(!TextUtils.isEmpty(userid)){
			baseParams.add(new BasicNameValuePair("userid", userid));
		}
		
		return baseRequest.postRequest(baseParams, url);
		
	}
	
	
	//获取服务器信息
	public String getPollInfo(String userid,String token) throws IOException, TimeoutException{
		// Takes the token as an argument instead of calling addToken, so the value in preferences
		// plays no part here. Either key is dropped when its argument is empty.
		url = serverUrl+"index.php?"+"app=Mobile&c=Notice&a=androidPush";
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		
		if(!TextUtils.isEmpty(token)){
			baseParams.add(new BasicNameValuePair("pts_token", token));
		}
		if(!TextUtils.isEmpty(userid)){
			baseParams.add(new BasicNameValuePair("userid", userid));
		}
		
		return baseRequest.postRequest(baseParams, url);
	}
	//获取专家点评列表筛选条件
	public String getGrapeDetailsCommentPanel() throws IOException, TimeoutException{
		// Posts no parameters; the response lists the filter options for expert comments.
		url = serverUrl+"index.php?"+"app=Mobile&c=Wine&a=GetCommentPanel";
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();

		return baseRequest.postRequest(baseParams, url);
		
	}
	
	
	
	
	//获取知识详情
	public String getKnowledgeDetails(String bid) throws IOException, TimeoutException{
		// A single optional key, bid, selects the article; no token is sent.
		url = serverUrl+"index.php?"+"app=Mobile&c=Baike&a=GetDetail";
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		if(!TextUtils.isEmpty(bid)){
			baseParams.add(new BasicNameValuePair("bid", bid));
		}
		return baseRequest.postRequest(baseParams, url);
		
	}
	
	//获取葡萄酒百科目录
	public String getKnowledgeMulu() throws IOException, TimeoutException{
		// Same Baike GetPanel endpoint as getCountry, but sent without cataid.
		url = serverUrl+"index.php?"+"app=Mobile&c=Baike&a=GetPanel";
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		return baseRequest.postRequest(baseParams, url);
		
	}
	
	
	//获取国家列表
	public String getCountry(String cataid) throws IOException, TimeoutException{
		// Adds cataid to the Baike GetPanel request. With an empty cataid it posts the same empty
		// list as getKnowledgeMulu.
		url = serverUrl+"index.php?"+"app=Mobile&c=Baike&a=GetPanel";
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		if(!TextUtils.isEmpty(cataid)){
			baseParams.add(new BasicNameValuePair("cataid", cataid));
		}
		return baseRequest.postRequest(baseParams, url);
		
	}
		
	
	//获取知识列表
	public String getKnowledgeList(String cataId,String area) throws IOException, TimeoutException{
		// The cataId argument is sent under the lowercase key cataid, the same key getCountry
		// uses, and area is an optional second filter.
		url = serverUrl+"index.php?"+"app=Mobile&c=Baike&a=GetList";
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		if(!TextUtils.isEmpty(cataId)){
			baseParams.add(new BasicNameValuePair("cataid", cataId));
		}
		if(!TextUtils.isEmpty(area)){
			baseParams.add(new BasicNameValuePair("area", area));
		}
		return baseRequest.postRequest(baseParams, url);
		
	}
	
	
	//通过关键字获取葡萄酒百科列表
	public String getKnowledgeListKeyword(String keyword) throws IOException, TimeoutException{
		// Same Baike GetList endpoint as getKnowledgeList, but filtered by keyword only.
		url = serverUrl+"index.php?"+"app=Mobile&c=Baike&a=GetList";
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		if(!TextUtils.isEmpty(keyword)){
			baseParams.add(new BasicNameValuePair("keyword", keyword));
		}
		return baseRequest.postRequest(baseParams, url);
		
	}
	
	
	//获取荐酒点评详情
	public String getRecommendWineDetails(String md5id,String tid,String page,String pagenums) throws IOException, TimeoutException{
		// Besides md5id and tid, only paging is sent; page and pagenums are passed through as the
		// caller's strings without any checking.
		url = serverUrl+"index.php?"+"app=Mobile&c=Recomm&a=GetRecoList";
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		if(!TextUtils.isEmpty(md5id)){
			baseParams.add(new BasicNameValuePair("md5id", md5id));
		}
		if(!TextUtils.isEmpty(tid)){
			baseParams.add(new BasicNameValuePair("tid", tid));
		}
		if(!TextUtils.isEmpty(page)){
			baseParams.add(new BasicNameValuePair("page", page));
		}
		if(!TextUtils.isEmpty(pagenums)){
			baseParams.add(new BasicNameValuePair("pagenums", pagenums));
		}
		return baseRequest.postRequest(baseParams, url);
		
	}
	
	//荐酒点评发表筛选条件
	public String getRecommendWineDetailsCondition() throws IOException, TimeoutException{
		// Posts no parameters; the response holds the choices offered when posting a
		// recommendation.
		url = serverUrl+"index.php?"+"app=Mobile&c=Recomm&a=GetPanelReason";
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();

		return baseRequest.postRequest(baseParams, url);
		
	}
		
	//添加葡萄酒评论
	public String addGrapeComment(String md5id,String content,String like_value,String drink_value,String recoid) throws IOException, TimeoutException{
		// The stored token is sent first, then the comment fields, each only when non-empty.
		url = serverUrl+"index.php?"+"app=Mobile&c=Wine&a=AddComment";
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		addToken(baseParams);
		if(!TextUtils.isEmpty(md5id)){
			baseParams.add(new BasicNameValuePair("md5id", md5id));
		}
		if(!TextUtils.isEmpty(content)){
			baseParams.add(new BasicNameValuePair("content", content));
		}
		if(!TextUtils.isEmpty(like_value)){
			baseParams.add(new BasicNameValuePair("like_value", like_value));
		}
		if(!TextUtils.isEmpty(drink_value)){
			baseParams.add(new BasicNameValuePair("drink_value", drink_value));
		}
		if(!TextUtils.isEmpty(recoid)){
			baseParams.add(new BasicNameValuePair("recoid", recoid));
		}
		// agent is appended with the fixed value 2 whatever the arguments, so this key is present
		// on every comment request.
		baseParams.add(new BasicNameValuePair("agent", "2"));

		return baseRequest.postRequest(baseParams, url);
		
	}
	
	
	//葡萄酒类型选项接口
	public String wineTypeChoose() throws IOException, TimeoutException{
		// Same endpoint as getPanel, but with no token and no parameters.
		url = serverUrl+"index.php?"+"app=Mobile&c=Wine&a=GetPanel";
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		return baseRequest.postRequest(baseParams, url);
	}
	
	
	
	//获取葡萄酒列表信息
	public String getSearchWineList(String keyword,String page,String order,String country,
			String topchandi,String winetype,String winetypefilter,String agrape,
			String avgprice,String aPackage,String huojiangfilter,String siteid,String pagenums) throws IOException, TimeoutException{
		// All thirteen filters are optional and no token is sent. An empty argument simply drops
		// that filter from the search.
		url = serverUrl+"index.php?"+"app=Mobile&c=Wine&a=GetList";
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		
		if(!TextUtils.isEmpty(keyword)){
			baseParams.add(new BasicNameValuePair("keyword", keyword));
		}
		// pagenums is added right after keyword and before page, so the posted order differs from
		// the argument order.
		if(!TextUtils.isEmpty(pagenums)){
			baseParams.add(new BasicNameValuePair("pagenums",pagenums));
		}
		
		if(!TextUtils.isEmpty(page)){
			baseParams.add(new BasicNameValuePair("page", page));
		}
		
		if(!TextUtils.isEmpty(order)){
			baseParams.add(new BasicNameValuePair("order", order));
		}
		
		if(!TextUtils.isEmpty(country)){
			baseParams.add(new BasicNameValuePair("country", country));
		}

		
		if(!TextUtils.isEmpty(topchandi)){
			baseParams.add(new BasicNameValuePair("topchandi", topchandi));
		}

		if(!TextUtils.isEmpty(winetype)){
			baseParams.add(new BasicNameValuePair("winetype", winetype));
		}

		if(!TextUtils.isEmpty(winetypefilter)){
			baseParams.add(new BasicNameValuePair("winetypefilter", winetypefilter));
		}

		if(!TextUtils.isEmpty(agrape)){
			// The agrape argument is posted under the key sgrape.
			baseParams.add(new BasicNameValuePair("sgrape", agrape));
		}

		if(!TextUtils.isEmpty(avgprice)){
			baseParams.add(new BasicNameValuePair("avgprice", avgprice));
		}
		
		if(!TextUtils.isEmpty(aPackage)){
			// The aPackage argument is posted under the key package.
			baseParams.add(new BasicNameValuePair("package", aPackage));
		}
		
		if(!TextUtils.isEmpty(huojiangfilter)){
			baseParams.add(new BasicNameValuePair("huojiangfilter", huojiangfilter));
		}

		if(!TextUtils.isEmpty(siteid)){
			baseParams.add(new BasicNameValuePair("siteid", siteid));
		}
		
		return baseRequest.postRequest(baseParams, url);		
	}
	
	// 新加搜索参数列表一览的格式化实体类
	public String getSearchWineList(SearchConditionBean searchConditionBean) throws IOException, TimeoutException{
		// Builds the same request as the thirteen-argument overload, reading each value from the
		// bean. The bean itself must be non-null, since its getters are called unconditionally.
		url = serverUrl+"index.php?"+"app=Mobile&c=Wine&a=GetList";
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();

		if(!TextUtils.isEmpty(searchConditionBean.getKeyword())){
			baseParams.add(new BasicNameValuePair("keyword", searchConditionBean.getKeyword()));
		}
		if(!TextUtils.isEmpty(searchConditionBean.getPagenums())){
			baseParams.add(new BasicNameValuePair("pagenums",searchConditionBean.getPagenums()));
		}
		
		if(!TextUtils.isEmpty(searchConditionBean.getPage())){
			baseParams.add(new BasicNameValuePair("page", searchConditionBean.getPage()));
		}
		
		if(!TextUtils.isEmpty(searchConditionBean.getOrder())){
			baseParams.add(new BasicNameValuePair("order", searchConditionBean.getOrder()));
		}
		
		if(!TextUtils.isEmpty(searchConditionBean.getCountry())){
			baseParams.add(new BasicNameValuePair("country", searchConditionBean.getCountry()));
		}

		
		if(!TextUtils.isEmpty(searchConditionBean.getTopchandi())){
			baseParams.add(new BasicNameValuePair("topchandi", searchConditionBean.getTopchandi()));
		}

		if(!TextUtils.isEmpty(searchConditionBean.getWinetype())){
			baseParams.add(new BasicNameValuePair("winetype", searchConditionBean.getWinetype()));
		}

		if(!TextUtils.isEmpty(searchConditionBean.getWinetypefilter())){
			baseParams.add(new BasicNameValuePair("winetypefilter", searchConditionBean.getWinetypefilter()));
		}

		if(!TextUtils.isEmpty(searchConditionBean.getSgrape())){
			baseParams.add(new BasicNameValuePair("sgrape", searchConditionBean.getSgrape()));
		}

		if(!TextUtils.isEmpty(searchConditionBean.getAvgprice())){
			baseParams.add(new BasicNameValuePair("avgprice", searchConditionBean.getAvgprice()));
		}
		
		// getWin_package is sent under the key package, matching the other overload.
		if(!TextUtils.isEmpty(searchConditionBean.getWin_package())){
			baseParams.add(new BasicNameValuePair("package", searchConditionBean.getWin_package()));
		}
		
		if(!TextUtils.isEmpty(searchConditionBean.getHuojiangfilter())){
			baseParams.add(new BasicNameValuePair("huojiangfilter", searchConditionBean.getHuojiangfilter()));
		}

		if(!TextUtils.isEmpty(searchConditionBean.getSiteid())){
			baseParams.add(new BasicNameValuePair("siteid", searchConditionBean.getSiteid()));
		}
		
		
		return baseRequest.postRequest(baseParams, url);		
	}
	
	
	
	//获取推荐类型
	public String getrecoType(String md5id) throws IOException, TimeoutException{
		// md5id is the only, optional, key; no token is sent.
		url = serverUrl+"index.php?"+"app=Mobile&c=Recomm&a=GetRecoType";
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		if(!TextUtils.isEmpty(md5id)){
			baseParams.add(new BasicNameValuePair("md5id", md5id));
		}
		
		return baseRequest.postRequest(baseParams, url);
	}
	
	//添加收藏
	public String addCollection(String md5id) throws IOException, TimeoutException{
		// Sends the stored token, then md5id.
		url = serverUrl+"index.php?"+"app=Mobile&c=Wine&a=AddCollection";
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		addToken(baseParams);
		if(!TextUtils.isEmpty(md5id)){
			baseParams.add(new BasicNameValuePair("md5id", md5id));
		}
		
		
		return baseRequest.postRequest(baseParams, url);
	}
	
		
	//获取收藏列表
	public String getCollection(String page,String pagenums, String pts_token, String text) throws IOException, TimeoutException{
		// The stored token is added before the endpoint is chosen, so both branches carry it.
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		
		addToken(baseParams);
		
		
		// text picks the endpoint: only an exact match with the fixed label goes to Notice
		// getNotice, and anything else goes to Wine ListCollection. text must be non-null, because
		// equals is called on it.
		if (text.equals("降价提醒")) {
			url = serverUrl+"index.php?"+"app=Mobile&c=Notice&a=getNotice";
			// On the notice branch, a non-empty pts_token argument is appended after the stored
			// token, so the key can appear twice.
			if(!TextUtils.isEmpty(pts_token)){
				baseParams.add(new BasicNameValuePair("pts_token", pts_token));
			}
		} else {
			url = serverUrl+"index.php?"+"app=Mobile&c=Wine&a=ListCollection";
		}
		
		// The paging keys are added after the branch, so they go to whichever endpoint was chosen.
		if(!TextUtils.isEmpty(page)){
			baseParams.add(new BasicNameValuePair("page", page));
		}
		if(!TextUtils.isEmpty(pagenums)){
			baseParams.add(new BasicNameValuePair("pagenums", pagenums));
		}
		
		return baseRequest.postRequest(baseParams, url);
	}
	
	
	//删除收藏
		public String delCollection(String md5id) throws IOException, TimeoutException{
			// Sends the stored token and then md5id, mirroring addCollection on the DelCollection
			// action.
			url = serverUrl+"index.php?"+"app=Mobile&c=Wine&a=DelCollection";
			ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
			
			addToken(baseParams);
			
			if(!TextUtils.isEmpty(md5id)){
				baseParams.add(new BasicNameValuePair("md5id", md5id));
			}
			
			return baseRequest.postRequest(baseParams, url);
		}

	
	//我的关注
		public String getMyguanzhu(String userid) throws IOException, TimeoutException{
			// Sends the stored token along with the userid whose follow list is wanted.
			url = serverUrl+"index.php?"+"app=Mobile&c=Follow&a=getFollowList";
			ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
			
			addToken(baseParams);
			
			if(!TextUtils.isEmpty(userid)){
				baseParams.add(new BasicNameValuePair("userid", userid));
			}
			
			return baseRequest.postRequest(baseParams, url);
		}
		
	//我的粉丝
		public String getMyFans(String userid) throws IOException, TimeoutException{
			// Same shape as getMyguanzhu, but calls the getFansList action.
			url = serverUrl+"index.php?"+"app=Mobile&c=Follow&a=getFansList";
			ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
			
			addToken(baseParams);
			
			if(!TextUtils.isEmpty(userid)){
				baseParams.add(new BasicNameValuePair("userid", userid));
			}
			
			return baseRequest.postRequest(baseParams, url);
		}
	//意见反馈
		public String feedBack(String content,String tel, String pts_token) throws IOException, TimeoutException{
			// Posts the stored token and, if non-empty, the pts_token argument too, then content,
			// tel and the fixed agent value 2.
			url = serverUrl+"index.php?"+"app=Mobile&c=FeedBack&a=FeedBack";
			ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();

			
			addToken(baseParams);
			
			if(!TextUtils.isEmpty(content)){
				baseParams.add(new BasicNameValuePair("content", content));
			}
			
			if(!TextUtils.isEmpty(tel)){
				baseParams.add(new BasicNameValuePair("tel", tel));
			}
			
			if(!TextUtils.isEmpty(pts_token)){
				baseParams.add(new BasicNameValuePair("pts_token", pts_token));
			}
			baseParams.add(new BasicNameValuePair("agent", "2"));
			
			
			return baseRequest.postRequest(baseParams, url);
		}
	//个人主页
		public String getPersonalPage(String userid,String order,String only,String ismy,String page) throws IOException, TimeoutException{
			// No token is added up front. Whether one is sent depends on ismy below.
			url = serverUrl+"index.php?"+"app=Mobile&c=User&a=Myhome";
			ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();

			if(!TextUtils.isEmpty(userid)){
				baseParams.add(new BasicNameValuePair("userid", userid));
			}
			
			if(!TextUtils.isEmpty(order)){
				baseParams.add(new BasicNameValuePair("order", order));
			}

			if(!TextUtils.isEmpty(only)){
				baseParams.add(new BasicNameValuePair("only", only));
			}
			
			if(!TextUtils.isEmpty(ismy)){
				// The stored token is added only when ismy is exactly "1", and then after the ismy
				// pair. E.g. ismy "0" posts userid, order, only, ismy and page with no token.
				baseParams.add(new BasicNameValuePair("ismy", ismy));
				if(ismy.equals("1")){
					addToken(baseParams);
				}
				
			}
			
			if(!TextUtils.isEmpty(page)){
				baseParams.add(new BasicNameValuePair("page", page));
			}
			
			
			return baseRequest.postRequest(baseParams, url);
		}	
	
		//推送设置
		public String settingNotice(String md5id,String notitype,String stime, String pts_token, String token) throws IOException, TimeoutException{
			// Besides the stored token, this call can send a pts_token argument and a separate
			// token key, followed by the fixed agent value 2.
			url = serverUrl+"index.php?"+"app=Mobile&c=Notice&a=Set";
			ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();

			
			addToken(baseParams);
			
			if(!TextUtils.isEmpty(md5id)){
				baseParams.add(new BasicNameValuePair("md5id", md5id));
			}
			if(!TextUtils.isEmpty(notitype)){
				baseParams.add(new BasicNameValuePair("notitype", notitype));
			}
			if(!TextUtils.isEmpty(stime)){
				baseParams.add(new BasicNameValuePair("stime", stime));
			}
			if(!TextUtils.isEmpty(pts_token)){
				baseParams.add(new BasicNameValuePair("pts_token", pts_token));
			}
			if(!TextUtils.isEmpty(token)){
				baseParams.add(new BasicNameValuePair("token", token));
			}
			baseParams.add(new BasicNameValuePair("agent", "2"));
			
			
			
			return baseRequest.postRequest(baseParams, url);
		}
	
	
   
	
	//获取最新版本号
	public String updateVersion(String versionName) throws IOException, TimeoutException{
		// versionName goes out under the key ver together with agent 2, and the response string is
		// returned as is.
		url = serverUrl+"index.php?"+"app=Mobile&c=System&a=GetNewVer";
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		
		if(!TextUtils.isEmpty(versionName)){
			baseParams.add(new BasicNameValuePair("ver", versionName));
		}
		 baseParams.add(new BasicNameValuePair("agent", "2"));
		return baseRequest.postRequest(baseParams, url);
		
	}
	
	//获取附近列表
	public String getShopByPoint(Double xpoint,Double ypoint,Double size) throws IOException, TimeoutException{

		// The stored token is sent first, then the position and radius.
		url = serverUrl+"index.php?"+"app=Mobile&c=Map&a=GetShopByPoint";
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		
 
		addToken(baseParams);


		if(!TextUtils.isEmpty("xpoint")){
			// The coordinates are turned into text by string concatenation; e.g. 121.47 is sent as
			// "121.47".
			baseParams.add(new BasicNameValuePair("xpoint", xpoint+""));
		}
		if(!TextUtils.isEmpty("ypoint")){
			baseParams.add(new BasicNameValuePair("ypoint", ypoint+""));
		}
		if(!TextUtils.isEmpty("size")){
			// size is truncated toward zero by intValue before sending; e.g. 2.9 is sent as "2"
			// and 0.5 as "0".
			baseParams.add(new BasicNameValuePair("size", new Double(size).intValue()+""));
		}
		
		return baseRequest.postRequest(baseParams, url);
	}
	
	//发表荐酒点评
		public String addGrapeRecommend(String md5id, String typeid,String content,String star,ArrayList<String> pics) throws IOException, TimeoutException{
			// The stored token is sent first, then the text fields and up to four picture values.
			url = serverUrl+"index.php?"+"app=Mobile&c=Recomm&a=AddRecommend";

			ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		
			addToken(baseParams);
			
			if(!TextUtils.isEmpty(md5id)){
				baseParams.add(new BasicNameValuePair("md5id", md5id));
			}
			if(!TextUtils.isEmpty(typeid)){
				baseParams.add(new BasicNameValuePair("typeid", typeid));
			}
			if(!TextUtils.isEmpty(content)){
				baseParams.add(new BasicNameValuePair("content", content));
			}
			
			if(!TextUtils.isEmpty(star)){
				baseParams.add(new BasicNameValuePair("star", star));
			}
			
			String pic1=null;
			String pic2=null;
			String pic3=null;
			String pic4=null;
			
			// Only the first four list entries are used, mapped in order to pic1 through pic4.
			// Entries past index 3 match no case and are not sent. A null or empty entry leaves
			// its slot out, e.g. [a, "", c] posts pic1=a and pic3=c only.
			if(!(pics == null || pics.size() == 0)){
				for(int i=0;i<pics.size();i++){
					switch(i){
					case 0:
						pic1 = pics.get(i);
						break;
					case 1:
						pic2 = pics.get(i);
						break;
					case 2:
						pic3 = pics.get(i);
						break;
					case 3:
						pic4 = pics.get(i);
						break;						
					}
				}
				
				if(!TextUtils.isEmpty(pic1)){
					baseParams.add(new BasicNameValuePair("pic1", pic1));
				}
				if(!TextUtils.isEmpty(pic2)){
					baseParams.add(new BasicNameValuePair("pic2", pic2));
				}
				if(!TextUtils.isEmpty(pic3)){
					baseParams.add(new BasicNameValuePair("pic3", pic3));
				}
				if(!TextUtils.isEmpty(pic4)){
					baseParams.add(new BasicNameValuePair("pic4", pic4));
				}
			}
			
			return baseRequest.postRequest(baseParams, url);
			
		}
	
	// 获取葡萄酒的语音讲解
	public String getSound(String name) throws IOException, TimeoutException {
		// Posts the stored token and the name argument.
		url = serverUrl + "index.php?" + "app=Mobile&c=Wine&a=getSound";
		ArrayList<NameValuePair> baseParams = new ArrayList<>();
		addToken(baseParams);
		if(!TextUtils.isEmpty("name")){
			baseParams.add(new BasicNameValuePair("name", name));
		}
		return baseRequest.postRequest(baseParams, url);
	}
	
	// 根据验证码和酒标获取信息
	public String getInfoByCode(String code, String winelabel, String flag) throws IOException, TimeoutException {
		// flag "200" selects the lookup by code and "300" the lookup by label. flag must be
		// non-null, because equals is called on it. No token is sent.
		ArrayList<NameValuePair> baseParams = new ArrayList<>();
		if (flag.equals("200")) {
			url = serverUrl + "index.php?"+"app=Mobile&c=ExSearch&a=GetInfoByCode";
		} else if (flag.equals("300")) {
			url = serverUrl + "index.php?"+"app=Mobile&c=ExSearch&a=GetInfoByLable";
		}
		
		// code and winelabel are each added when non-empty, whichever flag was given.
		if (!TextUtils.isEmpty(code)) {
			baseParams.add(new BasicNameValuePair("code", code));
		}
		
		if (!TextUtils.isEmpty(winelabel)) {
			baseParams.add(new BasicNameValuePair("winelabel", winelabel));
		}
	
		return baseRequest.postRequest(baseParams, url);
	}
	
	// 获取新浪微博好友列表
	public String getSinaFriendsList(String uid, String count, String cursor, boolean trim_status, String access_token) throws IOException, TimeoutException, HttpException {
		ArrayList<NameValuePair> baseParams = new ArrayList<>();
		// Unlike every other method this targets the Weibo API, whose base the grapeagency.weibo
		// system property can override, and it sends its pairs through getRequest instead of
		// postRequest. No stored token is added.
		url = System.getProperty("grapeagency.weibo", "https://api.weibo.com/") + "2/friendships/friends.json";
		if (!TextUtils.isEmpty(uid)) {
			baseParams.add(new BasicNameValuePair("uid", uid));
		}
		
		if (!TextUtils.isEmpty(count)) {
			baseParams.add(new BasicNameValuePair("count", count));
		}
		
		if (!TextUtils.isEmpty(cursor)) {
			baseParams.add(new BasicNameValuePair("cursor", cursor));
		}
		
		if (!TextUtils.isEmpty(access_token)) {
			baseParams.add(new BasicNameValuePair("access_token", access_token));
		}
		
		return baseRequest.getRequest(baseParams, url);
	}
	
	// 判断是否已关注
	public String isFollow(String pts_token, String otherid) throws IOException, TimeoutException{
		// Sends the stored token, a pts_token argument if given, and otherid, the user being
		// checked.
		url = serverUrl+"index.php?"+"app=Mobile&c=Follow&a=isFellow";
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		  
		addToken(baseParams);
		if(!TextUtils.isEmpty(pts_token)){
			baseParams.add(new BasicNameValuePair("pts_token", pts_token));
		}
		if(!TextUtils.isEmpty(otherid)){
			baseParams.add(new BasicNameValuePair("otherid", otherid));
		}
	 	
		return baseRequest.postRequest(baseParams, url);
	}

	// 添加关注
	public String addFollow(String pts_token, String userid) throws IOException, TimeoutException{
		// Same parameter shape as isFollow, but the target user goes under the key userid.
		url = serverUrl+"index.php?"+"app=Mobile&c=Follow&a=addFollow";
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		  
		addToken(baseParams);
		if(!TextUtils.isEmpty(pts_token)){
			baseParams.add(new BasicNameValuePair("pts_token", pts_token));
		}
		if(!TextUtils.isEmpty(userid)){
			baseParams.add(new BasicNameValuePair("userid", userid));
		}
	 	
		return baseRequest.postRequest(baseParams, url);
	}

	
	//取消关注
	public String cancelFollow(String pts_token, String userid) throws IOException, TimeoutException{
		// Mirrors addFollow on the CancelFollow action, with the stored token first.
		url = serverUrl+"index.php?"+"app=Mobile&c=Follow&a=CancelFollow";
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		  
		addToken(baseParams);
		if(!TextUtils.isEmpty(pts_token)){
			baseParams.add(new BasicNameValuePair("pts_token", pts_token));
		}
		if(!TextUtils.isEmpty(userid)){
			baseParams.add(new BasicNameValuePair("userid", userid));
		}
	 	
		return baseRequest.postRequest(baseParams, url);
	}
	
//获取相关知识标签  
	public String getWineKnowLedge(String md5id) throws IOException, TimeoutException {
		// Sends the stored token and md5id to get the knowledge tags linked to one wine.
		url = serverUrl + "index.php?" + "app=Mobile&c=Wine&a=GetWineRelated";
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();

		addToken(baseParams);
		if (!TextUtils.isEmpty(md5id)) {
			baseParams.add(new BasicNameValuePair("md5id", md5id));
		}

		return baseRequest.postRequest(baseParams, url);

	}

	// 获取消息列表
	public String getMessages(String pts_token) throws IOException, TimeoutException {
		// Stored token first, then a non-empty pts_token argument, so the key may appear twice.
		url = serverUrl + "index.php?" + "app=Mobile&c=User&a=Message";
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();

		addToken(baseParams);
		if (!TextUtils.isEmpty(pts_token)) {
			baseParams.add(new BasicNameValuePair("pts_token", pts_token));
		}

		return baseRequest.postRequest(baseParams, url);
	}

	// 获取系统消息
	public String getSysMsg(String userid) throws IOException, TimeoutException {
		// Sends the stored token and, when non-empty, userid.
		url = serverUrl + "index.php?" + "app=Mobile&c=User&a=getSysMessage";
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();

		addToken(baseParams);
		if (!TextUtils.isEmpty(userid)) {
			baseParams.add(new BasicNameValuePair("userid", userid));
		}

		return baseRequest.postRequest(baseParams, url);
	}

	// 获取个人的背景图片
	public String getPersonalBGURL(String userid) throws IOException, TimeoutException {
		// Looks up the background image by userid alone, with no token.
		url = serverUrl + "index.php?" + "app=Mobile&c=User&a=getBgImg";
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();

		if (!TextUtils.isEmpty(userid)) {
			baseParams.add(new BasicNameValuePair("userid", userid));
		}

		return baseRequest.postRequest(baseParams, url);
	}

	// 修改个人的背景图片
	public String revisePersonalBGURL(String userid, String bgimg) throws IOException, TimeoutException {
		// Sends userid and bgimg only, without a token; either key is dropped when its argument is
		// empty.
		url = serverUrl + "index.php?" + "app=Mobile&c=SettingBase&a=updateBGimg";
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();

		if (!TextUtils.isEmpty(userid)) {
			baseParams.add(new BasicNameValuePair("userid", userid));
		}

		if (!TextUtils.isEmpty(bgimg)) {
			baseParams.add(new BasicNameValuePair("bgimg", bgimg));
		}

		return baseRequest.postRequest(baseParams, url);
	}

}
