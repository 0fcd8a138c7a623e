/*
 * Keeps the shop's absolute URLs as public static strings, each made by appending a path to
 * baseUrl once, when the class is initialized. Because the joining happens then, setting baseUrl
 * afterwards leaves every derived URL unchanged; the shop.baseUrl system property has to be set
 * before the class is first used. The fields are not final, so any code can reassign them, and
 * response is a shared slot that stays null until something stores an ApiResponse in it.
 */
package exception;

import model.ApiResponse;

public class ApiUrls {

    /**
     * The shop's host, from the system property shop.baseUrl when it is set.
     */
    public static String baseUrl = System.getProperty("shop.baseUrl", "https://shop.example");

    /**
     * The trailing slash matters: RetrofitClient uses this as the Retrofit base URL, and Retrofit
     * rejects a base URL whose path does not end in a slash.
     */
    public static String userApiUrl = baseUrl + "/webservice/user/";


    public static String bannerImageMediumUrl = baseUrl + "/uploads/bannerImage/medium/";
    public static String productImageMediumUrl = baseUrl + "/uploads/productImage/medium/";
    public static String productImageLargeUrl = baseUrl + "/uploads/productImage/large/";
    public static String emptyImageUrl = baseUrl + "/assets/images/empty.png";

    public static String authorImageMediumUrl = baseUrl + "/uploads/authorImage/medium/";
    public static String emptyAuthorImageUrl = baseUrl + "/assets/images/empty-author.jpg";

    public static String publisherImageMediumUrl = baseUrl + "/uploads/publisherImage/medium/";
    public static String emptyPublisherImageUrl = baseUrl + "/assets/images/empty_publisher.jpg";

    public static String categoryImageMediumUrl = baseUrl + "/uploads/categories/medium/";
    public static String productDetailsUrl = baseUrl + "/products_details/";


    public static String productImageUrl = baseUrl + "/uploads/productImage/";


    public static String offerBooksUrl = baseUrl + "/cms/offerbooks";
    public static String refundCancelUrl = baseUrl + "/cms/refund_cancel";
    public static String aboutUsUrl = baseUrl + "/cms/aboutus";
    public static String termsConditionsUrl = baseUrl + "/cms/terms_conditions";
    public static String contactUrl = baseUrl + "/cms/contact";
    public static String faqUrl = baseUrl + "/cms/faq";

    /** The screen size bucket MainActivity reads at start: Small, Normal, Large, XLarge or Default. */
    public static String screenSizeLabel = "";

    public static String docsUrl = baseUrl + "/uploads/docs/";

    public static ApiResponse response;


}
