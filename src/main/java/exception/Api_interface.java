/*
 * Declares the shop's web service calls as a Retrofit interface: each method is one POST to a path
 * resolved against the base URL of the Retrofit instance that creates it, such as RetrofitClient's
 * userApiUrl. Every parameter is a string and, in most methods, goes out as a form field named by
 * its @Field key; one call uploads multipart parts instead. Each returns a Call whose reply body
 * the converter (Gson in RetrofitClient) maps onto the named response model. Nothing is sent until
 * the caller executes or enqueues the Call, and a Call runs only once, so a retry needs clone().
 */
package exception;

import model.ApiResponse;
import model.CartResponse;
import model.HomeResponse;
import model.LoginResponse;
import model.ProductDetailResponse;
import model.SearchResponse;
import model.TrackingResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface Api_interface {
    @FormUrlEncoded
    @POST("forget")
    Call<LoginResponse> forget(@Field("userPhone") String userPhone);

    /**
     * Field keys are sent exactly as written, including their case, so OTP_Type and buyerGCM reach
     * the server under those names; an argument passed as null is left out of the form rather than
     * sent as an empty value.
     */
    @FormUrlEncoded
    @POST("login")
    Call<LoginResponse> login(@Field("userEmail") String userEmail, @Field("userPassword") String userPassword, @Field("buyerGCM") String buyerGCM, @Field("buyerAppVersion") String buyerAppVersion, @Field("OTP_Type") String OTP_Type);

    @FormUrlEncoded
    @POST("loginOTP")
    Call<LoginResponse> loginOTP(@Field("userEmail") String userEmail, @Field("buyerGCM") String buyerGCM, @Field("buyerAppVersion") String buyerAppVersion);

    /**
     * The Java parameter buyerEmail is sent under the key userEmail; only the key, not the
     * parameter name, reaches the server.
     */
    @FormUrlEncoded
    @POST("registerUser")
    Call<LoginResponse> register_main(@Field("userName") String userName, @Field("userEmail") String buyerEmail, @Field("userPhone") String userPhone, @Field("userPassword") String userPassword, @Field("buyerGCM") String buyerGCM, @Field("buyerAppVersion") String buyerAppVersion);

    @FormUrlEncoded
    @POST("verify_phone")
    Call<ApiResponse> verify_phone(@Field("userId") String userId, @Field("userPhone") String userPhone);

    /**
     * Marks the user's phone verified, after the OTP typed was matched on the device.
     */
    @FormUrlEncoded
    @POST("phoneverify")
    Call<ApiResponse> phoneverify(@Field("userId") String userId);

    /**
     * The method name and the path differ: user_verifications posts to useractive, and, unlike
     * verify_phone, its reply is parsed as a LoginResponse.
     */
    @FormUrlEncoded
    @POST("useractive")
    Call<LoginResponse> user_verifications(@Field("userId") String userId, @Field("userActive") String userActive);

    @FormUrlEncoded
    @POST("resend_otp")
    Call<ApiResponse> resend_otp(@Field("userId") String userId, @Field("mobileno") String userPhone);

    @FormUrlEncoded
    @POST("resetpassword")
    Call<LoginResponse> resetpassword(@Field("userId") String userId, @Field("userPassword") String userPassword);

    @FormUrlEncoded
    @POST("updateProfile")
    Call<ApiResponse> updateProfile(@Field("userId") String userId, @Field("userName") String userName, @Field("userEmail") String userEmail, @Field("userPhone") String userPhone);

    @FormUrlEncoded
    @POST("changePassword")
    Call<ApiResponse> changePassword(@Field("userId") String userId, @Field("oldPassword") String oldPassword, @Field("userPassword") String userPassword, @Field("userPassword2") String userPassword2);

    @FormUrlEncoded
    @POST("userdetails")
    Call<ApiResponse> userdetails(@Field("userId") String userId);

    @FormUrlEncoded
    @POST("get_notification_count")
    Call<ApiResponse> get_notification_count(@Field("userId") String userId, @Field("showupdate") String showupdate);


    /**
     * page_no is a string, so the caller formats the page number itself; the same holds for every
     * paged list below.
     */
    @FormUrlEncoded
    @POST("tickets")
    Call<ApiResponse> tickets(@Field("userId") String userId, @Field("page_no") String page_no);

    @FormUrlEncoded
    @POST("ticketDetails")
    Call<ApiResponse> ticketDetails(@Field("userId") String userId, @Field("ticketId") String ticketId, @Field("ticket_vendor") String ticket_vendor);

    @Multipart
    @POST("open_order_ticket")
    Call<ApiResponse> open_order_ticket(@Part("userId") RequestBody userId, @Part("orderId") RequestBody orderId, @Part("subject") RequestBody subject, @Part("message") RequestBody message, @Part("ticket_vendor") RequestBody ticket_vendor, @Part MultipartBody.Part file);

    /**
     * Sends nine device and error fields in one form; every argument is a string, so numeric
     * values such as the SDK level must be converted by the caller.
     */
    @FormUrlEncoded
    @POST("add_error_log")
    Call<ApiResponse> add_error_log(@Field("err_type") String err_type, @Field("buyer_id") String buyer_id, @Field("class_name") String class_name, @Field("brand") String brand, @Field("device") String device, @Field("model") String model, @Field("sdk") String sdk, @Field("release") String release, @Field("log") String log);

    @FormUrlEncoded
    @POST("manage_sms_active")
    Call<ApiResponse> manage_sms_active(@Field("userId") String userId, @Field("userSmsShipped") String userSmsShipped, @Field("userSmsDeliver") String userSmsDeliver, @Field("userSmsReturnAct") String userSmsReturnAct, @Field("userSmsCancel") String userSmsCancel, @Field("userSmsRefund") String userSmsRefund);

    @FormUrlEncoded
    @POST("reviewList")
    Call<ApiResponse> reviewList(@Field("userId") String userId, @Field("page_no") String page_no, @Field("reviewType") String reviewType);

    /**
     * The keys Rewiewrating and RewiewDescribe are sent with this spelling; changing it changes
     * the keys the server receives.
     */
    @FormUrlEncoded
    @POST("review_order")
    Call<ApiResponse> review_order(@Field("userId") String userId, @Field("productId") String productId, @Field("Rewiewrating") String Rewiewrating, @Field("RewiewDescribe") String RewiewDescribe, @Field("Sellerrating") String Sellerrating, @Field("ontime") String ontime, @Field("packaging") String packaging, @Field("desproduct") String desproduct, @Field("customerservice") String customerservice, @Field("describeseller") String describeseller);

    @FormUrlEncoded
    @POST("smsalert")
    Call<ApiResponse> smsalert(@Field("userId") String userId);

    @FormUrlEncoded
    @POST("notification")
    Call<ApiResponse> notification(@Field("userId") String userId, @Field("page_no") String page_no);

    @FormUrlEncoded
    @POST("orderhistory")
    Call<ApiResponse> orderhistory(@Field("userId") String userId, @Field("page_no") String page_no, @Field("orderType") String orderType);

    @FormUrlEncoded
    @POST("orderdetails")
    Call<ApiResponse> orderdetails(@Field("userId") String userId, @Field("orderId") String orderId);

    @FormUrlEncoded
    @POST("orderreturn")
    Call<ApiResponse> orderreturn(@Field("userId") String userId);

    @FormUrlEncoded
    @POST("productNotify")
    Call<ApiResponse> productNotify(@Field("userId") String userId, @Field("productId") String productId);

    @FormUrlEncoded
    @POST("add_wishlist")
    Call<ApiResponse> add_wishlist(@Field("userId") String userId, @Field("productId") String productId);

    /**
     * Two wishlist removals have similar names: del_wishlist posts a productId to
     * del_wishlist_list, while del_wishlist_wislistpage posts a wishlistId to del_wishlist, so the
     * right one depends on which id the caller holds.
     */
    @FormUrlEncoded
    @POST("del_wishlist_list")
    Call<ApiResponse> del_wishlist(@Field("userId") String userId, @Field("productId") String productId);

    @FormUrlEncoded
    @POST("del_wishlist")
    Call<ApiResponse> del_wishlist_wislistpage(@Field("userId") String userId, @Field("wishlistId") String wishlistId);

    @FormUrlEncoded
    @POST("bulk_order")
    Call<ApiResponse> bulk_order(@Field("companyname") String companyname, @Field("username") String username, @Field("number") String number, @Field("emailid") String emailid, @Field("isbnnumber") String isbnnumber, @Field("requirement") String requirement);

    @FormUrlEncoded
    @POST("rbmwallet")
    Call<ApiResponse> rbmwallet(@Field("userId") String userId);

    @FormUrlEncoded
    @POST("productQty")
    Call<ApiResponse> productQty(@Field("productId") String productId);

    @FormUrlEncoded
    @POST("checkout")
    Call<ApiResponse> checkout(@Field("userId") String userId, @Field("pincode") String pincode, @Field("shipType") String shipType);

    @FormUrlEncoded
    @POST("payment")
    Call<ApiResponse> payment(@Field("userId") String userId, @Field("shiptype") String shiptype, @Field("addressId") String addressId);

    /**
     * orderpay sends payment's fields plus rmbcash, and paymentstatus below sends rmbcash again
     * together with payAmount and payid.
     */
    @FormUrlEncoded
    @POST("orderpay")
    Call<ApiResponse> orderpay(@Field("userId") String userId, @Field("shiptype") String shiptype, @Field("addressId") String addressId, @Field("rmbcash") String rmbcash);

    @FormUrlEncoded
    @POST("paymentstatus")
    Call<ApiResponse> paymentstatus(@Field("userId") String userId, @Field("payAmount") String payAmount, @Field("payid") String payid, @Field("rmbcash") String rmbcash);



    /**
     * All six search arguments are form strings; sortby and filter are passed through unchanged,
     * so their format is whatever the caller builds.
     */
    @FormUrlEncoded
    @POST("search_list")
    Call<SearchResponse> search_list(@Field("searchCategories") String searchCategories, @Field("searchKey") String searchKey, @Field("usefulfor") String usefulfor, @Field("page_no") String page_no, @Field("sortby") String sortby, @Field("filter") String filter);

    @FormUrlEncoded
    @POST("return_process")
    Call<ApiResponse> return_process(@Field("orderId") String orderId, @Field("userId") String userId, @Field("arrcartId") String arrcartId);

    @FormUrlEncoded
    @POST("cancel_request")
    Call<ApiResponse> cancel_request(@Field("orderId") String orderId, @Field("userId") String userId, @Field("cancelReason") String cancelReason);


    /**
     * Only this endpoint is parsed as a ProductDetailResponse; the method name carries a get_
     * prefix that the path does not.
     */
    @FormUrlEncoded
    @POST("productDetail")
    Call<ProductDetailResponse> get_productDetail(@Field("productId") String productId);

    @FormUrlEncoded
    @POST("search_suggestion")
    Call<ApiResponse> search_suggestion(@Field("selectBox") String selectBox, @Field("keyword") String keyword);


    @POST("indexlist")
    Call<HomeResponse> get_mainlist();

    @POST("authorslist")
    Call<HomeResponse> authorslist();

    @POST("publisherslist")
    Call<HomeResponse> publisherslist();

    @FormUrlEncoded
    @POST("categorylist")
    Call<HomeResponse> get_category(@Field("categoryId") String categoryId);


    /**
     * The address form sends ten keys, with spellings such as addresLine1 and userList_Id kept as
     * written; this one path takes addressId together with all the address fields.
     */
    @FormUrlEncoded
    @POST("addEditAddress")
    Call<ApiResponse> addEditAddress(@Field("addressId") String addressId,@Field("userList_Id") String userList_Id,@Field("addressName") String addressName,@Field("addresLine1") String addresLine1,@Field("addresLine2") String addresLine2,@Field("landmark") String landmark,@Field("userZipcode") String userZipcode,@Field("userCity") String userCity,@Field("userState") String userState,@Field("MobileNumber") String MobileNumber);

    @FormUrlEncoded
    @POST("del_user_address")
    Call<ApiResponse> del_user_address(@Field("userId") String userId,@Field("addressId") String addressId);

    /**
     * The parameter zipcode goes out under the key zipCode, and the path is GetZipcode with a
     * capital G.
     */
    @FormUrlEncoded
    @POST("GetZipcode")
    Call<ApiResponse> GetZipcode(@Field("zipCode") String zipcode);

    @FormUrlEncoded
    @POST("checkpincode")
    Call<ApiResponse> checkpincode(@Field("pincode") String pincode,@Field("productId") String productId);

    @FormUrlEncoded
    @POST("del_cart_porduct_item")
    Call<ApiResponse> del_cart_porduct_item(@Field("userId") String userId,@Field("cartId") String cartId);

    /**
     * Returns a CartResponse, while update_cart_items below posts to its own path and is parsed as
     * a LoginResponse, so the two replies are read with different models.
     */
    @FormUrlEncoded
    @POST("get_current_cart_info")
    Call<CartResponse> get_current_cart_info(@Field("userId") String userId,@Field("cartitems") String cartitems);

    @FormUrlEncoded
    @POST("update_cart_items")
    Call<LoginResponse> update_cart_items(@Field("userId") String userId,@Field("cartitems") String cartitems,@Field("cartupdate") String cartupdate);

    /**
     * The three product list calls send the same page_no, sortby and filter fields as search_list
     * and differ only in the id key and path; all are parsed as SearchResponse.
     */
    @FormUrlEncoded
    @POST("cateproductlist")
    Call<SearchResponse> get_cateproductlist(@Field("categoryId") String categoryId, @Field("page_no") String page_no, @Field("sortby") String sortby, @Field("filter") String filter);
    @FormUrlEncoded
    @POST("publisherproductlist")
    Call<SearchResponse> get_publisherproductlist(@Field("publisherId") String publisherId, @Field("page_no") String page_no, @Field("sortby") String sortby, @Field("filter") String filter);
    @FormUrlEncoded
    @POST("authorproductlist")
    Call<SearchResponse> get_authorproductlist(@Field("authorId") String authorId, @Field("page_no") String page_no, @Field("sortby") String sortby, @Field("filter") String filter);
    /**
     * Order_tracking posts an orderSKU to trackinginfo and is the only call parsed as a
     * TrackingResponse.
     */
    @FormUrlEncoded
    @POST("trackinginfo")
    Call<TrackingResponse> Order_tracking(@Field("orderSKU") String orderSKU);



}
