/*
 * Declares the Retrofit calls as RxJava 1 Observables, one request per subscription. Paths
 * starting with "/" resolve from the host root and replace any path in the base URL.
 * @FormUrlEncoded calls send their @Field values as a form body. @QueryMap calls put each map
 * entry into the query string. Several calls share an endpoint and differ only in their parameters
 * and response bean. @Url calls take a complete URL instead of a path.
 */
package com.obrilix.sagosim.net;

import com.obrilix.sagosim.data.bean.ActionBean;
import com.obrilix.sagosim.data.bean.ApkCheckVersionBean;
import com.obrilix.sagosim.data.bean.CheckNumberBean;
import com.obrilix.sagosim.data.bean.FileBeanData;
import com.obrilix.sagosim.data.bean.FileShareListBean;
import com.obrilix.sagosim.data.bean.IboxDownloadUrlBean;
import com.obrilix.sagosim.data.bean.LoginBean;
import com.obrilix.sagosim.data.bean.NoBodyEntity;
import com.obrilix.sagosim.data.bean.SelfIboxBean;
import com.obrilix.sagosim.data.bean.UserBean;
import com.obrilix.sagosim.data.bean.XiaoManLoginBean;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

/**
 * <p>
 * 描述：所有请求类
 */

public interface ApiService {
    //查询服务器上是否存在此定制码
    @GET("/remote/standard_user0.do")
    Observable<CheckNumberBean> requestCheckNumber(@QueryMap Map<String, String> params);

    /**
     * Same endpoint as requestCheckNumber. Only the query map decides which operation the server
     * runs, and the reply is parsed as LoginBean.
     */
    @GET("/remote/standard_user0.do")
    Observable<LoginBean> login(@QueryMap HashMap<String, String> params);

    @GET
    @Streaming
    Observable<ResponseBody> downloadFile(@Url String fileUrl);

    //获取文件列表
    @POST("/")
    @FormUrlEncoded
    Observable<FileBeanData> requestFileList(@Field("action") String action);

    //删除文件
    @POST("/")
    @FormUrlEncoded
    Observable<ActionBean> deleteFile(@Field("action") String action, @Field("name") String name, @Field("type") int type);

    //上传文件
    @POST("/")
    @Multipart
    Observable<ActionBean> uploadFile(@HeaderMap Map<String, String> header, @Part MultipartBody.Part file);


    /**
     * Third call on the same endpoint. The caller's map must carry whatever selects the user-info
     * operation.
     */
    @GET("/remote/standard_user0.do")
    Observable<UserBean> uploadUserInfo(@QueryMap HashMap<String, String> params);

    /**
     * "." resolves to the base URL's own directory. With the default Xiaoman URL, which ends in
     * "/user/", the request goes to that path plus the query map.
     */
    @GET(".")
    Observable<XiaoManLoginBean> getXiaoManUserInfo(@QueryMap HashMap<String, String> params);

    /**
     * Takes a full URL and streams the body like downloadFile.
     */
    @GET
    @Streaming
    Observable<ResponseBody> downloadApk(@Url String url);

    /**
     * Shares this path with requestIfNeedUpdate. The single "params" field is sent alongside every
     * entry of params2 as separate form fields.
     */
    @FormUrlEncoded
    @POST("/versions/standard.do")
    Observable<IboxDownloadUrlBean> requestUpdateUrl(@Field("params") String params, @FieldMap HashMap<String, String> params2);

    /**
     * Sends the package name as the only form field.
     */
    @FormUrlEncoded
    @POST("/command!startCmd")
    Observable<ActionBean> startWeixin(@Field("pkg") String pkg);

    //判断当前imei是否已经绑定了iBox
    @FormUrlEncoded
    @POST("/device!deviceInfo")
    Observable<SelfIboxBean> requestIsMyBox(@Field("imei") String imei);

    //判断是否有新版本更新
    @FormUrlEncoded
    @POST("/versions/standard.do")
    Observable<ApkCheckVersionBean> requestIfNeedUpdate(@Field("params") String params, @FieldMap HashMap<String, String> params2);

    //取消分享
    @FormUrlEncoded
    @POST("/share!delete")
    Observable<ActionBean> cancelShareFile(@Field("type") String type, @Field("data") String share_files);

    //添加分享
    @FormUrlEncoded
    @POST("/share!add")
    Observable<ActionBean> addShareFile(@Field("type") String type, @Field("data") String share_files);

    //查询已经分享文件列表
    @FormUrlEncoded
    @POST("/share!listQuery")
    Observable<FileShareListBean> requestShareFileList(@Field("type") String type);

    /**
     * Bound to NoBodyEntity, so only the request's completion or failure matters to the caller.
     */
    @FormUrlEncoded
    @POST("/command!unlock")
    Observable<NoBodyEntity> unlockScreen(@Field("type") String type);

}
