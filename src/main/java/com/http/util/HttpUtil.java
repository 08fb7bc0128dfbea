/*
 * Builds a request for each server page, sends it over HTTP, and turns the JSON reply into a bean
 * or an int code through JsonController. Each page method first checks the netState code from
 * NetUtil and does nothing when it is NETWORN_NONE. Otherwise it fills a NameValuePair list whose
 * first entry is the full page URL, appends the shared uncache flag, and hands the list to doPost.
 * Methods that send uid and jmc read them from the shared Values.mLoginMesInfo, so it must already
 * be set. A missing network, a non-200 reply or an exception yields -1 or null.
 */
package com.http.util;

import com.google.gson.reflect.TypeToken;
import com.galdador.easily.make.bean.CashRecordInfo;
import com.galdador.easily.make.bean.IncomeDetailInfo;
import com.galdador.easily.make.bean.LoginMesInfo;
import com.galdador.easily.make.bean.Values;
import com.galdador.easily.make.bean.apprenticeInfo;
import com.galdador.easily.make.bean.newInfo;
import com.galdador.easily.make.bean.personInfo;
import com.galdador.easily.make.bean.shareRankInfo;
import com.galdador.easily.make.util.L;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpUtil {
	public static final String TAG = "HttpUtil";
	/**
	 * Both timeouts are in milliseconds, so connecting and each socket read may take up to five
	 * seconds; only the form-based doPost applies them.
	 */
	private static final int HttpConnectTimeOut = 5000;
	private static final int HttpSoTimeOut = 5000;
	public static final String SessionStr = "session2353";
	public static final String HttpDomainURL = "http://api.example:888/";
	/**
	 * Every page request URL is HttpURL followed by one of the page names below.
	 */
	public static final String HttpURL = HttpDomainURL + "json_api/";
	public static final String HttpStrategy = HttpDomainURL + "json_api/news.php";
	/**
	 * Ends with an open uid= parameter, so a value appended to it becomes the uid.
	 */
	public static final String HttpReg = HttpDomainURL + "reg.php?uid=";
	
	/**
	 * Each page name below is paired with an int code; the methods in this class build their URLs
	 * from the page names.
	 */
	public static final int registerGetCodeValue = 1;
	public static final String registerGetCodePage = "reg_yzm.php";	
	public static final int registerValue = 2;
	public static final String registerPage = "reg.php";
	public static final int LoginPageValue = 3;
	public static final String LoginPage = "login.php";
	public static final int ZLValue = 4;
	public static final String ZLPage = "zl.php";	
	public static final int RefererValue = 5;
	public static final String RefererPage = "referer.php";
	public static final int GetListValue = 6;
	public static final String GetListPage = "getlist.php";
	public static final int GetXiaValue = 7;
	public static final String GetXiaPage = "xia.php";
	public static final int UploadZL_EditValue = 8;
	public static final String UploadZL_EditPage = "zl_eidt.php";
	public static final int applyCashValue = 9;
	public static final String applyCashPage = "tx.php";
	public static final int CashRecordValue = 10;
	public static final String CashRecordPage = "txlist.php";
	public static final int shareRankValue = 11;
	public static final String shareRankPage = "pai.php";
	public static final int pwdEditValue = 12;
	public static final String pwdEditPage = "editpwd.php";
	public static final int LogoutValue = 13;
	public static final String LogoutPage = "exit.php";
	public static final int FindPwdGetCodeValue = 14;
	public static final String FindPwdGetCodePage = "pass_yzm.php";
	public static final int FindPwdValue = 15;
	public static final String FindPwdPage = "pass.php";

	// The first entry of params holds the target URL; the rest are the request parameters.
	public static String doPost(List<NameValuePair> params, String jsSession,
			boolean isGet) {
		// Starts as the HttpJson.errorCode sentinel and is replaced only by a 200 body, so a
		// non-200 status or any exception returns the sentinel, which JsonController treats as
		// failure.
		String result = HttpJson.errorCode;
		try {
			HttpPost httpPost = null;
			// In this branch the parameters go into the query string of what is still a POST
			// request, and the body ends up as an empty form.
			if (isGet) {
				String HttpUrl = params.get(0).getValue();
				// Index 0 is the URL, so pairs start at 1: the first is joined with ? and the rest
				// with &. Values are UTF-8 URL-encoded and a null value becomes empty, but names
				// are used as given. Example: [postfix=U, phone=138, uncache=1] becomes
				// U?phone=138&uncache=1.
				for(int i=1; i<params.size(); i++){
					if(i == 1){
						HttpUrl += "?";
					}else{
						HttpUrl += "&";
					}
					String value = params.get(i).getValue();
					HttpUrl += params.get(i).getName() + "=" + (value == null ? "" : URLEncoder.encode(value, HTTP.UTF_8));
				}
				L.d(params.get(0).getValue());
				httpPost = new HttpPost(HttpUrl);
				// Clearing the list keeps the same pairs from also being sent in the body; this
				// empties the caller's list.
				params.clear();
			} else {
				httpPost = new HttpPost(params.get(0).getValue());
				// Removing the URL entry leaves only the form fields for the body; the caller's
				// list loses its first element.
				params.remove(0);
			}
			
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			// The session cookie is added only when one is passed; every caller in this class
			// passes null.
			if (jsSession != null){
				httpPost.setHeader("Cookie", "PHPSESSID=" + jsSession);
			}
			DefaultHttpClient HttpClient = new DefaultHttpClient();
			HttpParams parms = HttpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(parms, HttpConnectTimeOut);
			HttpConnectionParams.setSoTimeout(parms, HttpSoTimeOut);
			HttpResponse httpResponse = HttpClient.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == 200){
				result = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
			}
			// Shutting down the connection manager releases the client's connections once the body
			// has been read into a string.
			HttpClient.getConnectionManager().shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
		L.d(result);
		return result;
	}
	
	/**
	 * Sends a prebuilt multipart body to HttpURL plus the given page name with a default client,
	 * so the timeouts above do not apply. It follows the same sentinel rule as the form-based
	 * doPost, and a null body string also falls back to the sentinel.
	 */
	public static String doPost(String InterfaceStr, MultipartEntity multipartEntity) {  
		String result = HttpJson.errorCode;
		String InterfaceURL = HttpURL + InterfaceStr;
		HttpPost httpPost = new HttpPost(InterfaceURL);
		httpPost.setEntity(multipartEntity);
		try {
			HttpResponse response = new DefaultHttpClient().execute(httpPost); 
			if (response.getStatusLine().getStatusCode() == 200) { 
                result = EntityUtils.toString(response.getEntity(),"utf-8"); 
                if(result == null) result = HttpJson.errorCode;
            }
		} catch (UnsupportedEncodingException e) {  			
            e.printStackTrace();  
        } catch (ClientProtocolException e) {  			
            e.printStackTrace();  
        } catch (ParseException e) {  			
            e.printStackTrace();  
        } catch (IOException e) {  			
            e.printStackTrace();  
        } 		
		return result;  
    } 	

	
	/**
	 * Appends uncache=1 as the last pair; callers add it after their own fields, so it ends the
	 * query string or form.
	 */
	protected static void baseParams(List<NameValuePair> params) {
		params.add(new BasicNameValuePair("uncache", "1"));
	}
	
	/**
	 * Requests a code for the phone at paramsObject index 0, sent in the query string. Returns the
	 * server's error field via dealError, or -1 with no network or on failure.
	 */
	public static int registerGetCode(List<Object> paramsObject, int netState){
		int result = -1;
		if(netState == NetUtil.NETWORN_NONE){
		}else{
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("postfix", HttpURL+registerGetCodePage));
			params.add(new BasicNameValuePair("phone", paramsObject.get(0).toString()));
			baseParams(params);
			String infoResult = doPost(params, null, true);		
			result = JsonController.dealError(infoResult);
		}		
		return result;
	}
	
	/**
	 * paramsObject must hold phone, password, yzm and uid at indexes 0 to 3, in that order;
	 * toString is called on each, so a null entry throws. They go in a form body because isGet is
	 * false.
	 */
	public static int register(List<Object> paramsObject, int netState){
		int result = -1;
		if(netState == NetUtil.NETWORN_NONE){
		}else{
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("postfix", HttpURL + registerPage));
			params.add(new BasicNameValuePair("phone", paramsObject.get(0).toString()));
			params.add(new BasicNameValuePair("password", paramsObject.get(1).toString()));
			params.add(new BasicNameValuePair("yzm", paramsObject.get(2).toString()));
			params.add(new BasicNameValuePair("uid", paramsObject.get(3).toString()));
			baseParams(params);
			String infoResult = doPost(params, null, false);		
			result = JsonController.dealError(infoResult);
		}		
		return result;
	}
	
	/**
	 * Sends phone and password from indexes 0 and 1 as a form body. Returns the parsed bean only
	 * when the reply's error field is 1; otherwise it returns null, and BaseInfo.error holds the
	 * code.
	 */
	public static LoginMesInfo Login(List<Object> paramsObject, int netState){
		LoginMesInfo loginMesInfo = null;
		if(netState == NetUtil.NETWORN_NONE){
		}else{
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("postfix", HttpURL + LoginPage));
			params.add(new BasicNameValuePair("phone", paramsObject.get(0).toString()));
			params.add(new BasicNameValuePair("password", paramsObject.get(1).toString()));
			baseParams(params);
			
			String infoResult = doPost(params, null, false);		
	
			loginMesInfo = JsonController.convertToClassT(LoginMesInfo.class, infoResult);
		}		
		return loginMesInfo;
	}
	
	/**
	 * Returns null without a request when there is no network or no stored login.
	 */
	public static personInfo get_personInfo(int netState){
		personInfo _personInfo = null;
		if(netState == NetUtil.NETWORN_NONE){	
		}else if(Values.mLoginMesInfo != null){
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("postfix", HttpURL + ZLPage));
			params.add(new BasicNameValuePair("uid", Values.mLoginMesInfo.getUid() + ""));
			params.add(new BasicNameValuePair("jmc", Values.mLoginMesInfo.getJmc()));
			baseParams(params);
			
			String infoResult = doPost(params, null, true);		
	
			_personInfo = JsonController.convertToClassT(personInfo.class, infoResult);
			// Stamps the fetch time, in milliseconds, on a successful parse.
			if(_personInfo!=null)_personInfo.setRefreshTime(System.currentTimeMillis());
		}		
		return _personInfo;		
	}
	
	/**
	 * Unlike the getters, this does not check Values.mLoginMesInfo, so it must be set before
	 * calling. Returns the message field of the reply's value object, or -1.
	 */
	public static int upload_personInfo(personInfo _personInfo, int netState){
		int result = -1;
		if(netState == NetUtil.NETWORN_NONE){	
		}else{ 
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("postfix", HttpURL + UploadZL_EditPage));
			params.add(new BasicNameValuePair("uid", Values.mLoginMesInfo.getUid() + ""));
			params.add(new BasicNameValuePair("jmc", Values.mLoginMesInfo.getJmc()));
			params.add(new BasicNameValuePair("realname", _personInfo.getRealname()));
			params.add(new BasicNameValuePair("phone", _personInfo.getPhone()));
			params.add(new BasicNameValuePair("alipay", _personInfo.getAlipay()));
			params.add(new BasicNameValuePair("wx", _personInfo.getWx()));
			baseParams(params);	
			
			String infoResult = doPost(params, null, true);		
	
			result = JsonController.getMessage(infoResult);
		}		
		return result;		
	}
	
	/**
	 * The list getters below share one shape: uid and jmc go in the query string, and a list is
	 * deserialized from the value field only when error is 1; otherwise the result is null.
	 */
	public static List<IncomeDetailInfo> get_incomeDetailsInfo(int netState){
		List<IncomeDetailInfo> list = null;
		if(netState == NetUtil.NETWORN_NONE){		
		}else if(Values.mLoginMesInfo != null){
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("postfix", HttpURL + RefererPage));
			params.add(new BasicNameValuePair("uid", Values.mLoginMesInfo.getUid() + ""));
			params.add(new BasicNameValuePair("jmc", Values.mLoginMesInfo.getJmc()));
			baseParams(params);			
			String infoResult = doPost(params, null, true);	
			list = JsonController.convertToListInfo(infoResult, new TypeToken<ArrayList<IncomeDetailInfo>>(){}.getType());
		}		
		return list;
	}
	
	public static List<apprenticeInfo> get_apprenticeInfo(int netState){
		List<apprenticeInfo> list = null;
		if(netState == NetUtil.NETWORN_NONE){
		}else if(Values.mLoginMesInfo != null){
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("postfix", HttpURL + GetXiaPage));
			params.add(new BasicNameValuePair("uid", Values.mLoginMesInfo.getUid() + ""));
			params.add(new BasicNameValuePair("jmc", Values.mLoginMesInfo.getJmc()));
			baseParams(params);			
			String infoResult = doPost(params, null, true);	
			list = JsonController.convertToListInfo(infoResult, new TypeToken<ArrayList<apprenticeInfo>>(){}.getType());
		}		
		return list;
	}
	
	public static List<CashRecordInfo> get_CashRecordInfo(int netState){
		List<CashRecordInfo> list = null;
		if(netState == NetUtil.NETWORN_NONE){
		}else if(Values.mLoginMesInfo != null){
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("postfix", HttpURL + CashRecordPage));
			params.add(new BasicNameValuePair("uid", Values.mLoginMesInfo.getUid() + ""));
			params.add(new BasicNameValuePair("jmc", Values.mLoginMesInfo.getJmc()));
			baseParams(params);			
			String infoResult = doPost(params, null, true);	
			list = JsonController.convertToListInfo(infoResult, new TypeToken<ArrayList<CashRecordInfo>>(){}.getType());
		}		
		return list;
	}
	
	public static List<shareRankInfo> get_shareRankInfo(int netState){
		List<shareRankInfo> list = null;
		if(netState == NetUtil.NETWORN_NONE){
		}else if(Values.mLoginMesInfo != null){
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("postfix", HttpURL + shareRankPage));
			params.add(new BasicNameValuePair("uid", Values.mLoginMesInfo.getUid() + ""));
			params.add(new BasicNameValuePair("jmc", Values.mLoginMesInfo.getJmc()));
			baseParams(params);			
			String infoResult = doPost(params, null, true);	
			list = JsonController.convertToListInfo(infoResult, new TypeToken<ArrayList<shareRankInfo>>(){}.getType());
		}		
		return list;
	}
	
	public static List<newInfo> getListNew(List<Object> paramsObject, int netState){
		List<newInfo> list = null;
		if(netState == NetUtil.NETWORN_NONE){		
		}else if(Values.mLoginMesInfo != null){
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("postfix", HttpURL + GetListPage));
			params.add(new BasicNameValuePair("uid", Values.mLoginMesInfo.getUid() + ""));
			params.add(new BasicNameValuePair("jmc", Values.mLoginMesInfo.getJmc()));
			// paramsObject index 0 must be an Integer or the cast throws. A negative value omits
			// typeid, so -1 with page 2 sends only uid, jmc, page=2 and uncache=1.
			if((Integer)paramsObject.get(0) >= 0){
				params.add(new BasicNameValuePair("typeid", paramsObject.get(0).toString()));
			}
			params.add(new BasicNameValuePair("page", paramsObject.get(1).toString()));
			baseParams(params);			
			String infoResult = doPost(params, null, true);	
			list = JsonController.convertToListInfo(infoResult, new TypeToken<ArrayList<newInfo>>(){}.getType());
		}		
		return list;
	}
	
	/**
	 * Like upload_personInfo, this relies on Values.mLoginMesInfo being set and does not check it.
	 */
	public static int applyCash(String money, int netState){
		int result = -1;
		if(netState == NetUtil.NETWORN_NONE){
		}else{
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("postfix", HttpURL + applyCashPage));
			params.add(new BasicNameValuePair("uid", Values.mLoginMesInfo.getUid() + ""));
			params.add(new BasicNameValuePair("jmc", Values.mLoginMesInfo.getJmc()));
			params.add(new BasicNameValuePair("money", String.valueOf(money)));
			baseParams(params);
			
			String infoResult = doPost(params, null, true);		
	
			result = JsonController.getMessage(infoResult);
		}		
		return result;		
	}	
	
	public static int pwdEdit(List<Object> paramsObject, int netState){
		int result = -1;
		if(netState == NetUtil.NETWORN_NONE){
		}else{
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("postfix", HttpURL + pwdEditPage));
			params.add(new BasicNameValuePair("uid", Values.mLoginMesInfo.getUid() + ""));
			params.add(new BasicNameValuePair("jmc", Values.mLoginMesInfo.getJmc()));
			params.add(new BasicNameValuePair("pass_old", paramsObject.get(0).toString()));
			params.add(new BasicNameValuePair("pass_new", paramsObject.get(1).toString()));
			// pass_new1 repeats index 1, so the new password is sent twice while the caller
			// supplies it once.
			params.add(new BasicNameValuePair("pass_new1", paramsObject.get(1).toString()));
			baseParams(params);
			
			String infoResult = doPost(params, null, false);		
	
			result = JsonController.getMessage(infoResult);
		}		
		return result;		
	}
	
	/**
	 * Reads uid and jmc from the stored login without checking it, and does not clear the stored
	 * login.
	 */
	public static int Logout(int netState){
		int result = -1;
		if(netState == NetUtil.NETWORN_NONE){
		}else{
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("postfix", HttpURL + LogoutPage));
			params.add(new BasicNameValuePair("uid", Values.mLoginMesInfo.getUid() + ""));
			params.add(new BasicNameValuePair("jmc", Values.mLoginMesInfo.getJmc()));
			baseParams(params);
			
			String infoResult = doPost(params, null, true);		
	
			result = JsonController.getMessage(infoResult);
		}		
		return result;		
	}	
	
	/**
	 * Same flow as registerGetCode, sent to FindPwdGetCodePage.
	 */
	public static int findPwdGetCode(List<Object> paramsObject, int netState){
		int result = -1;
		if(netState == NetUtil.NETWORN_NONE){
		}else{
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("postfix", HttpURL+FindPwdGetCodePage));
			params.add(new BasicNameValuePair("phone", paramsObject.get(0).toString()));
			baseParams(params);
			String infoResult = doPost(params, null, true);		
			result = JsonController.dealError(infoResult);
		}		
		return result;
	}
	
	/**
	 * Sends phone, password and yzm from indexes 0 to 2 as a form body and returns the error field
	 * via dealError.
	 */
	public static int findPwd(List<Object> paramsObject, int netState){
		int result = -1;
		if(netState == NetUtil.NETWORN_NONE){
		}else{
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("postfix", HttpURL + FindPwdPage));
			params.add(new BasicNameValuePair("phone", paramsObject.get(0).toString()));
			params.add(new BasicNameValuePair("password", paramsObject.get(1).toString()));
			params.add(new BasicNameValuePair("yzm", paramsObject.get(2).toString()));
			baseParams(params);
			String infoResult = doPost(params, null, false);		
			result = JsonController.dealError(infoResult);
		}		
		return result;
	}
}
