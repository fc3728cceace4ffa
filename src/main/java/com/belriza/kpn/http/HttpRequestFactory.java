/*
 * Builds every HttpRequest the app uses, with one static factory method per endpoint, and none of
 * the methods sends anything itself. Each method starts from getRequestParams, which adds the
 * shared version key. It then puts its own form fields, and most methods also add the session
 * token read from the KaopuniaoApp singleton at build time. Finally it picks the protocol, GET or
 * POST, a URL constant from HttpUrl, a response format and the data class the reply is parsed
 * into. App endpoints use HTTPS with JSON, while the createChinapnr builders repost fields from an
 * earlier app reply to one gateway URL over HTTP with a TEXT response. The class keeps no state of
 * its own, so any builder can be called at any time and in any order.
 */
package com.belriza.kpn.http;

import com.belriza.kpn.KaopuniaoApp;
import com.belriza.kpn.entity.InvestBaoSuccessChinapnr;
import com.loopj.android.http.RequestParams;
import com.belriza.kpn.http.data.ActiveInviterInfoData;
import com.belriza.kpn.http.data.AmountListData;
import com.belriza.kpn.http.data.AuthenticationData;
import com.belriza.kpn.http.data.AvatarNicknameData;
import com.belriza.kpn.http.data.BalanceData;
import com.belriza.kpn.http.data.BankCardList;
import com.belriza.kpn.http.data.BannerData;
import com.belriza.kpn.http.data.BillListData;
import com.belriza.kpn.http.data.BindBankCardThirdData;
import com.belriza.kpn.http.data.CashThirdData;
import com.belriza.kpn.http.data.ChargeThirdData;
import com.belriza.kpn.http.data.CollegeListData;
import com.belriza.kpn.http.data.CommentData;
import com.belriza.kpn.http.data.EduAddSuccess;
import com.belriza.kpn.http.data.FlagData;
import com.belriza.kpn.http.data.FriendData;
import com.belriza.kpn.http.data.IdentifyData;
import com.belriza.kpn.http.data.InvestBaoSuccessChinapnrData;
import com.belriza.kpn.http.data.InvestSuccessChinapnr;
import com.belriza.kpn.http.data.InvestSuccessChinapnrData;
import com.belriza.kpn.http.data.InvestmentListData;
import com.belriza.kpn.http.data.InvitationFriendData;
import com.belriza.kpn.http.data.LoanBasicData;
import com.belriza.kpn.http.data.LoanBaoDetailData;
import com.belriza.kpn.http.data.LoanCreditData;
import com.belriza.kpn.http.data.LoanData;
import com.belriza.kpn.http.data.LoanDetailData;
import com.belriza.kpn.http.data.LoanHistoryData;
import com.belriza.kpn.http.data.LoanInfoData;
import com.belriza.kpn.http.data.LoanPaymentShowData;
import com.belriza.kpn.http.data.LoanPaymentShowList;
import com.belriza.kpn.http.data.MessagesData;
import com.belriza.kpn.http.data.OpenPlatformThirdData;
import com.belriza.kpn.http.data.PraiseListData;
import com.belriza.kpn.http.data.ProgressData;
import com.belriza.kpn.http.data.PromotionListAllData;
import com.belriza.kpn.http.data.PromotionListMy;
import com.belriza.kpn.http.data.RateListData;
import com.belriza.kpn.http.data.SchoolData;
import com.belriza.kpn.http.data.SearchFriendData;
import com.belriza.kpn.http.data.TagAddSuccess;
import com.belriza.kpn.http.data.TagClickSuccess;
import com.belriza.kpn.http.data.TenderBidData;
import com.belriza.kpn.http.data.TenderHoldData;
import com.belriza.kpn.http.data.TenderOverData;
import com.belriza.kpn.http.data.TermListData;
import com.belriza.kpn.http.data.UserData;
import com.belriza.kpn.http.data.UserInfo;
import com.belriza.kpn.http.data.UserInfoData;
import com.belriza.kpn.http.data.VerifyCodeData;
import com.belriza.kpn.http.data.WorkAddSuccess;
import com.belriza.kpn.utils.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * 用于创建HTTP请求
 *
 */
public class HttpRequestFactory {

    /**
     * Returns a new RequestParams on every call, so no two requests share a parameter map and a
     * put in one builder never leaks into another. Every factory method in this class starts here,
     * including the gateway builders. So every request carries the version key, and changing the
     * value on the next line changes it for all endpoints at once.
     */
    public static RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.put("version", "22");//版本号
        return params;
    }

    /**
     * 登录
     */
    public static HttpRequest createLoginRequest(String mobile, String password) {
        // Mobile and password are put exactly as given, with no trimming or checks, so callers
        // validate first. No token is added, unlike most builders below. The reply parses into
        // UserData, the same class that signinByAlias, registerAndBinding and signinAndBinding
        // use.
        RequestParams params = getRequestParams();
        params.put("mobile", mobile);
        params.put("password", password);
        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.LOGIN, params, HttpRequest.JSON, UserData.class);
    }

    /**
     * 注册
     */
    public static HttpRequest createRegisterRequest(String mobile, String password, String verifyCode, String ic) {
        RequestParams params = getRequestParams();
        params.put("mobile", mobile);
        params.put("password", password);
        params.put("mobileCode", verifyCode);
        // ic is optional. When it is null or empty by StringUtils.isEmpty, the key is left out
        // entirely instead of being sent blank. registerAndBinding puts ic without this check.
        if (!StringUtils.isEmpty(ic)) {
            params.put("ic", ic);
        }
        // registfrom is a fixed int, the same value that registerAndBinding sends. The caller
        // cannot choose it.
        params.put("registfrom", 3);
        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.REGISTER, params, HttpRequest.JSON, UserData.class);
    }

    /**
     * 获取验证码
     */
    public static HttpRequest createGetVerifyCodeRequest(String mobile) {
        // Only the mobile is sent here. The code the user then enters goes out under the key
        // mobileCode in both createRegisterRequest, as its verifyCode argument, and
        // registerAndBinding.
        RequestParams params = getRequestParams();
        params.put("mobile", mobile);

        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.GET_VERIFY_CODE, params, HttpRequest.JSON, VerifyCodeData.class);
    }

    /**
     * 校验手机号是否已被注册
     */
    public static HttpRequest createValidMobileRequest(String mobile) {
        RequestParams params = getRequestParams();
        params.put("mobile", mobile);

        // Sent without a token, like the other calls in this class that come before a session:
        // login, register, verify code and find password. The reply parses into FlagData.
        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.VALID_MOBILE, params, HttpRequest.JSON, FlagData.class);
    }

    /**
     * 意见反馈
     */
    public static HttpRequest createFeedbackRequest(String content) {
        RequestParams params = getRequestParams();
        params.put("content", content);
        // The token is read from the app singleton when this builder runs, not when the request is
        // sent. A request built before login, or kept across a logout, carries whatever userToken
        // held at that moment; every token-bearing builder below works the same way.
        params.put("token", KaopuniaoApp.getInstance().userToken);

        // Passes null as the data class. What HttpRequest does with an unparsed reply is decided
        // there, not in this factory.
        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.FEEDBACK, params, HttpRequest.JSON, null);
    }

    /**
     * 找回密码
     */
    public static HttpRequest createFindPasswordRequest(String mobile, String newPassword) {
        // Carries only the mobile and the new password: no token, no old password and no
        // verification code.
        RequestParams params = getRequestParams();
        params.put("mobile", mobile);
        params.put("newPassword", newPassword);

        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.FIND_PASSWORD, params, HttpRequest.JSON, null);
    }

    /**
     * 修改密码
     */
    public static HttpRequest createChangePasswordRequest(String mobile, String oldPassword, String newPassword) {
        // Unlike createFindPasswordRequest, this sends the old password and the session token as
        // well as the mobile. The mobile is still sent even though the token is present.
        RequestParams params = getRequestParams();
        params.put("mobile", mobile);
        params.put("oldPassword", oldPassword);
        params.put("newPassword", newPassword);
        params.put("token", KaopuniaoApp.getInstance().userToken);

        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.CHANGE_PASSWORD, params, HttpRequest.JSON, null);
    }

    /**
     * 获取用户信息
     */
    public static HttpRequest createGetUserInfoRequest() {
        RequestParams params = getRequestParams();
        params.put("token", KaopuniaoApp.getInstance().userToken);

        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.GET_USER_INFO, params, HttpRequest.JSON, UserInfo.class);
    }

    /**
     * 上传用户头像
     */
    public static HttpRequest createUpdateUserAvatarRequest(File file) {
        RequestParams params = getRequestParams();
        // A null file simply leaves out the avatar key. If put throws FileNotFoundException, the
        // exception is only printed. Either way the request is still built and returned, carrying
        // just version and token.
        try {
            if (file != null) {
                params.put("avatar", file);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        params.put("token", KaopuniaoApp.getInstance().userToken);

        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.UPDATE_USER_AVATAR, params, HttpRequest.JSON, null);
    }

    /**
     * 上传用户昵称
     */
    public static HttpRequest createUpdateUserNickNameRequest(String nickName) {
        RequestParams params = getRequestParams();
        // An empty or null nickName is left out instead of sent blank, so the request then carries
        // only version and token.
        if (!StringUtils.isEmpty(nickName)) {
            params.put("nickName", nickName);
        }
        params.put("token", KaopuniaoApp.getInstance().userToken);

        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.UPDATE_USER_NICKNAME, params, HttpRequest.JSON, null);
    }

    /**
     * 获取消息列表
     */
    public static HttpRequest createGetMessageListRequest(int pageNo) {
        RequestParams params = getRequestParams();
        // Only the page number comes from the caller. readed, type and the page size of 20 are
        // fixed here, so changing how many messages load per page means editing this builder.
        params.put("pageNo", pageNo);
        params.put("readed", "all");
        params.put("type", "2");
        params.put("pageSize", 20);
        params.put("token", KaopuniaoApp.getInstance().userToken);

        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.GET_MESSAGE_LIST, params, HttpRequest.JSON, MessagesData.class);
    }

    /**
     * 获取消息评论列表
     */
    public static HttpRequest createGetCommentListRequest(int pageNo) {
        RequestParams params = getRequestParams();
        // Same paging as the message list, with the page size fixed at 20, but without the readed
        // and type filters.
        params.put("pageNo", pageNo);
        params.put("pageSize", 20);
        params.put("token", KaopuniaoApp.getInstance().userToken);

        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.GET_COMMENT_LIST, params, HttpRequest.JSON, CommentData.class);
    }

    /**
     * 标记消息为已读
     */
    public static HttpRequest readedMessage(String msgId) {
        // Marks a single message by msgId, sent as a String with the token. The method lacks the
        // create prefix but, like every builder here, only returns the request.
        RequestParams params = getRequestParams();
        params.put("msgId", msgId);
        params.put("token", KaopuniaoApp.getInstance().userToken);

        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.MESSAGE_READED, params, HttpRequest.JSON, null);
    }

    /**
     * 开通存管资金账户
     * 获取第三方参数
     */
    public static HttpRequest createOpenAccountRequest() {
        // First step of a two-step flow. This app endpoint replies with OpenPlatformThirdData,
        // whose Data part createChinapnrForOpenPlatformRequest then copies field by field into the
        // gateway request. refUrl is fixed here and is not a parameter.
        RequestParams params = getRequestParams();
        params.put("refUrl", "");
        params.put("token", KaopuniaoApp.getInstance().userToken);

        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.OPEN_ACCOUNT, params, HttpRequest.JSON, OpenPlatformThirdData.class);
    }

    /**
     * 充值
     * 获取第三方参数
     */
    public static HttpRequest createChargeRequest(String amount) {
        // bankId and refUrl are fixed here, and only amount comes from the caller. amount is a
        // String, so its formatting, for example the number of decimal places, is exactly what the
        // caller produced. The reply parses into ChargeThirdData.
        RequestParams params = getRequestParams();
        params.put("bankId", "");
        params.put("refUrl", "");
        params.put("amount", amount);
        params.put("token", KaopuniaoApp.getInstance().userToken);

        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.CHARGE, params, HttpRequest.JSON, ChargeThirdData.class);
    }

    /**
     * 提现
     * 获取第三方参数
     */
    public static HttpRequest createCashRequest(String cardNumber, String amount) {
        // Same shape as createChargeRequest, but the caller also picks the card by cardNumber. The
        // reply parses into CashThirdData.
        RequestParams params = getRequestParams();
        params.put("cardNumber", cardNumber);
        params.put("refUrl", "");
        params.put("amount", amount);
        params.put("token", KaopuniaoApp.getInstance().userToken);

        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.CASH, params, HttpRequest.JSON, CashThirdData.class);
    }

    /**
     * 已绑定银行卡列表
     */
    public static HttpRequest createGetCardListRequest() {
        // Token-only POST. The reply parses into BankCardList.
        RequestParams params = getRequestParams();
        params.put("token", KaopuniaoApp.getInstance().userToken);

        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.CARD_LIST, params, HttpRequest.JSON, BankCardList.class);
    }

    /**
     * 删除银行卡
     */
    public static HttpRequest createCardDeleteRequest(String bankId) {
        RequestParams params = getRequestParams();
        // The method parameter is named bankId, but it is sent under the key cardId. Renaming the
        // parameter does not change the key the server receives.
        params.put("cardId", bankId);
        params.put("token", KaopuniaoApp.getInstance().userToken);

        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.CARD_DELETE, params, HttpRequest.JSON, null);
    }

    /**
     * 绑定银行卡
     * 获取第三方参数
     */
    public static HttpRequest createCardBindRequest() {
        RequestParams params = getRequestParams();
        // Takes no card details: only version and token go out. The reply parses into
        // BindBankCardThirdData.
        params.put("token", KaopuniaoApp.getInstance().userToken);

        // This request and several of the loan, balance and promotion requests pass GET as the
        // request method, where most requests pass POST. Keep that value when copying
        // this pattern.
        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.GET, HttpUrl.CARD_BIND, params, HttpRequest.JSON, BindBankCardThirdData.class);
    }

    /**
     * 获取可用余额
     */
    public static HttpRequest createBalanceRequest() {
        RequestParams params = getRequestParams();
        // Token-only GET. The reply parses into BalanceData.
        params.put("token", KaopuniaoApp.getInstance().userToken);

        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.GET, HttpUrl.BALANCE, params, HttpRequest.JSON, BalanceData.class);
    }

    /**
     * 绑定银行卡
     * 已获得第三方参数，访问第三方
     */
    public static HttpRequest createChinapnrForBindBankCardRequest(
            String UsrCustId, String BgRetUrl, String ChkValue, String MerCustId,
            String MerPriv, String Version, String CmdId) {
        RequestParams params = getRequestParams();
        // Each argument is put under the gateway's capitalised key exactly as received. Keys are
        // case-sensitive, so the lowercase version key added by getRequestParams stays a separate
        // entry beside Version.
        params.put("UsrCustId", UsrCustId);
        params.put("BgRetUrl", BgRetUrl);
        // ChkValue is forwarded unchanged. Nothing in this class computes or checks it, and every
        // other field is also passed through without change.
        params.put("ChkValue", ChkValue);
        params.put("MerCustId", MerCustId);
        params.put("MerPriv", MerPriv);
        params.put("Version", Version);
        params.put("CmdId", CmdId);

        // The gateway requests use HTTP as the protocol and TEXT as the response type, where
        // the app's own endpoints use HTTPS and JSON. They also have no response class, and they post
        // straight to the third-party gateway rather than the app server.
        return new HttpRequest(HttpRequest.HTTP, HttpRequest.POST, HttpUrl.CHINAPNR_PUBLIC_REQUEST, params, HttpRequest.TEXT, null);
    }

    /**
     * 充值
     * 已获得第三方参数，访问第三方
     */
    public static HttpRequest createChinapnrForChargeRequest(
            String UsrCustId, String BgRetUrl, String TransAmt, String OpenBankId, String RetUrl,
            String DcFlag, String GateBusiId, String OrdDate,
            String OrdId, String ChkValue, String MerCustId,
            String MerPriv, String Version, String CmdId) {
        // Fourteen caller-supplied Strings, each put under the same name as its parameter. A null
        // argument is handed to put as it is, since this method runs no checks.
        RequestParams params = getRequestParams();
        params.put("UsrCustId", UsrCustId);
        params.put("BgRetUrl", BgRetUrl);
        params.put("TransAmt", TransAmt);
        params.put("OpenBankId", OpenBankId);
        params.put("RetUrl", RetUrl);
        params.put("DcFlag", DcFlag);
        params.put("GateBusiId", GateBusiId);
        params.put("OrdDate", OrdDate);
        params.put("OrdId", OrdId);
        params.put("ChkValue", ChkValue);
        params.put("MerCustId", MerCustId);
        params.put("MerPriv", MerPriv);
        params.put("Version", Version);
        params.put("CmdId", CmdId);
        return new HttpRequest(HttpRequest.HTTP, HttpRequest.POST, HttpUrl.CHINAPNR_PUBLIC_REQUEST, params, HttpRequest.TEXT, null);
    }

    /**
     * 提现
     * 已获得第三方参数，访问第三方
     */
    public static HttpRequest createChinapnrForCashRequest(
            String UsrCustId, String CharSet, String BgRetUrl, String TransAmt, String RetUrl,
            String OpenAcctId, String ServFee, String ServFeeAcctId, String Remark,
            String OrdId, String ChkValue, String MerCustId, String MerPriv,
            String Version, String CmdId, String ReqExt) {
        // Sixteen fields. Compared with the charge builder, this adds CharSet, ServFee,
        // ServFeeAcctId, OpenAcctId, Remark and ReqExt, and drops OrdDate, DcFlag, GateBusiId and
        // OpenBankId.
        RequestParams params = getRequestParams();
        params.put("UsrCustId", UsrCustId);
        params.put("CharSet", CharSet);
        params.put("BgRetUrl", BgRetUrl);
        params.put("TransAmt", TransAmt);
        params.put("RetUrl", RetUrl);
        params.put("OpenAcctId", OpenAcctId);
        params.put("ServFee", ServFee);
        params.put("ServFeeAcctId", ServFeeAcctId);
        params.put("Remark", Remark);
        params.put("OrdId", OrdId);
        params.put("ChkValue", ChkValue);
        params.put("MerCustId", MerCustId);
        params.put("MerPriv", MerPriv);
        params.put("Version", Version);
        params.put("CmdId", CmdId);
        params.put("ReqExt", ReqExt);

        return new HttpRequest(HttpRequest.HTTP, HttpRequest.POST, HttpUrl.CHINAPNR_PUBLIC_REQUEST, params, HttpRequest.TEXT, null);
    }

    /**
     * 开通存管资金账户
     * 已获得第三方参数，访问第三方
     */
    public static HttpRequest createChinapnrForOpenPlatformRequest(OpenPlatformThirdData.Data result) {
        // Every value is read from result, so result must be non-null; a null would throw
        // NullPointerException at this first field access. Unlike the other gateway builders, this
        // sends identity fields: UsrName, IdType, IdNo, UsrMp and UsrEmail.
        RequestParams params = getRequestParams();
        params.put("CharSet", result.CharSet);
        params.put("BgRetUrl", result.BgRetUrl);
        params.put("UsrName", result.UsrName);
        params.put("IdType", result.IdType);
        params.put("RetUrl", result.RetUrl);
        params.put("MerPriv", result.MerPriv);
        params.put("UsrMp", result.UsrMp);
        params.put("UsrId", result.UsrId);
        params.put("IdNo", result.IdNo);
        params.put("ChkValue", result.ChkValue);
        params.put("MerCustId", result.MerCustId);
        params.put("UsrEmail", result.UsrEmail);
        params.put("Version", result.Version);
        params.put("CmdId", result.CmdId);

        return new HttpRequest(HttpRequest.HTTP, HttpRequest.POST, HttpUrl.CHINAPNR_PUBLIC_REQUEST, params, HttpRequest.TEXT, null);
    }

    /**
     * 出借
     * 已获得第三方参数，访问第三方
     */
    public static HttpRequest createChinapnrForInvest(InvestSuccessChinapnr result) {
        RequestParams params = getRequestParams();
        // Copies sixteen fields from InvestSuccessChinapnr. FreezeOrdId, BorrowerDetails,
        // MaxTenderRate and IsFreeze appear in no other gateway builder here. createInvestBid
        // parses its reply into InvestSuccessChinapnrData.
        params.put("UsrCustId", result.UsrCustId);
        params.put("BgRetUrl", result.BgRetUrl);
        params.put("TransAmt", result.TransAmt);
        params.put("FreezeOrdId", result.FreezeOrdId);
        params.put("MerPriv", result.MerPriv);
        params.put("RetUrl", result.RetUrl);
        params.put("BorrowerDetails", result.BorrowerDetails);
        params.put("ReqExt", result.ReqExt);
        params.put("OrdDate", result.OrdDate);
        params.put("ChkValue", result.ChkValue);
        params.put("MerCustId", result.MerCustId);
        params.put("OrdId", result.OrdId);
        params.put("Version", result.Version);
        params.put("CmdId", result.CmdId);
        params.put("MaxTenderRate", result.MaxTenderRate);
        params.put("IsFreeze", result.IsFreeze);

        return new HttpRequest(HttpRequest.HTTP, HttpRequest.POST, HttpUrl.CHINAPNR_PUBLIC_REQUEST, params, HttpRequest.TEXT, null);
    }

    /**
     * 靠谱宝出借
     * 已获得第三方参数，访问第三方
     */
    public static HttpRequest createChinapnrForInvestBao(InvestBaoSuccessChinapnr result) {
        // The fields are taken as-is from the bao tender response.
        RequestParams params = getRequestParams();
        // Twelve fields. InAcctId and InAcctType take the place of the freeze, borrower and date
        // fields that createChinapnrForInvest sends.
        params.put("UsrCustId", result.UsrCustId);
        params.put("BgRetUrl", result.BgRetUrl);
        params.put("TransAmt", result.TransAmt);
        params.put("InAcctId", result.InAcctId);
        params.put("InAcctType", result.InAcctType);
        params.put("MerPriv", result.MerPriv);
        params.put("RetUrl", result.RetUrl);
        params.put("ChkValue", result.ChkValue);
        params.put("MerCustId", result.MerCustId);
        params.put("OrdId", result.OrdId);
        params.put("Version", result.Version);
        params.put("CmdId", result.CmdId);

        return new HttpRequest(HttpRequest.HTTP, HttpRequest.POST, HttpUrl.CHINAPNR_PUBLIC_REQUEST, params, HttpRequest.TEXT, null);
    }

    /**
     * 借款信息
     */
    public static HttpRequest createLoanInfoRequest() {
        RequestParams params = getRequestParams();
        // Token-only GET. The reply parses into LoanInfoData; createLoanHistoryRequest below has
        // the same shape but a different URL and reply class.
        params.put("token", KaopuniaoApp.getInstance().userToken);

        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.GET, HttpUrl.LOAN_INFO, params, HttpRequest.JSON, LoanInfoData.class);
    }

    /**
     * 以往借款记录
     */
    public static HttpRequest createLoanHistoryRequest() {
        RequestParams params = getRequestParams();
        params.put("token", KaopuniaoApp.getInstance().userToken);

        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.GET, HttpUrl.LOAN_HISTORY, params, HttpRequest.JSON, LoanHistoryData.class);
    }

    /**
     * 放款
     */
    public static HttpRequest createLoanLendRequest() {
        RequestParams params = getRequestParams();
        // Carries nothing but version and token: no loan id and no amount. It is sent as a GET
        // with no data class, and the two repayment builders below have exactly this shape.
        params.put("token", KaopuniaoApp.getInstance().userToken);

        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.GET, HttpUrl.LOAN_LEND, params, HttpRequest.JSON, null);
    }

    /**
     * 逐笔还款
     */
    public static HttpRequest createPayEachRequest() {
        RequestParams params = getRequestParams();
        // Per-instalment repayment. The only difference from createPayAllRequest is the URL
        // constant.
        params.put("token", KaopuniaoApp.getInstance().userToken);

        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.GET, HttpUrl.PAY_EACH, params, HttpRequest.JSON, null);
    }

    /**
     * 整笔还款
     */
    public static HttpRequest createPayAllRequest() {
        RequestParams params = getRequestParams();
        params.put("token", KaopuniaoApp.getInstance().userToken);

        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.GET, HttpUrl.PAY_ALL, params, HttpRequest.JSON, null);
    }

    /**
     * 加载学校信息
     */
    public static HttpRequest createSchoolRequest() {
        // No token is sent. regLoadSchool further down also parses into SchoolData, but it calls
        // REG_LOAD_SCHOOL instead of SCHOOL.
        RequestParams params = getRequestParams();
        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.GET, HttpUrl.SCHOOL, params, HttpRequest.JSON, SchoolData.class);
    }

    /**
     * 加载学院信息
     */
    public static HttpRequest createCollegeRequest(String colid) {
        RequestParams params = getRequestParams();
        // colid is passed through as a String with no token. The reply parses into
        // CollegeListData.
        params.put("colid", colid);
        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.GET, HttpUrl.COLLEGE, params, HttpRequest.JSON, CollegeListData.class);
    }

    /**
     * 获取申请进度
     */
    public static HttpRequest createProgressRequest() {
        RequestParams params = getRequestParams();
        params.put("token", KaopuniaoApp.getInstance().userToken);

        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.GET, HttpUrl.PROGRESS, params, HttpRequest.JSON, ProgressData.class);
    }

    /**
     * 保存/生成申请, 基础信息
     */
    public static HttpRequest createSaveBasicRequest(String title, String purpose, String description, String type, String paymentMethod,
                                                     String tenderAmount, String monthlyRateValue, String dateLimit, String paymentSource) {
        RequestParams params = getRequestParams();
        // Every field goes in as a String with no checks, including tenderAmount, monthlyRateValue
        // and dateLimit, so number formatting is the caller's job. createViewBasicRequest reads
        // the saved form back as LoanBasicData.
        params.put("token", KaopuniaoApp.getInstance().userToken);
        params.put("title", title);
        params.put("purpose", purpose);
        params.put("description", description);
        params.put("type", type);
        params.put("paymentMethod", paymentMethod);
        params.put("tenderAmount", tenderAmount);
        params.put("monthlyRateValue", monthlyRateValue);
        params.put("dateLimit", dateLimit);
        params.put("paymentSource", paymentSource);
        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.SAVE_BASIC, params, HttpRequest.JSON, null);
    }

    /**
     * 查看申请, 基础信息
     */
    public static HttpRequest createViewBasicRequest() {
        RequestParams params = getRequestParams();
        params.put("token", KaopuniaoApp.getInstance().userToken);

        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.VIEW_BASIC, params, HttpRequest.JSON, LoanBasicData.class);
    }

    /**
     * 保存/生成申请, 个人信息
     */
    public static HttpRequest createSavePersonalRequest(String userType,
                                                        String liveProvince, String liveCity, String liveCounty, String liveStreet, String snsQQ, String weixin,
                                                        String familyContactPhone, String familyContactPerson, String familyContactRelation,
                                                        String otherContactPhone, String otherContactPerson, String otherContactRelation,
                                                        String workOrgName, String workOrgType, String industryType, String workLevel,
                                                        String workTime, String workSalary, String workProvince, String workCity, String workCounty, String workStreet, String workPhone) {
        RequestParams params = getRequestParams();
        // All 24 arguments are put unconditionally, with none of the isEmpty checks used in
        // createRegisterRequest. Leaving out unused fields would need a check here or in the
        // caller.
        params.put("token", KaopuniaoApp.getInstance().userToken);
        params.put("userType", userType);
        params.put("liveProvince", liveProvince);
        params.put("liveCity", liveCity);
        params.put("liveCounty", liveCounty);
        params.put("liveStreet", liveStreet);
        params.put("snsQQ", snsQQ);
        params.put("weixin", weixin);
        params.put("familyContactPhone", familyContactPhone);
        params.put("familyContactPerson", familyContactPerson);
        params.put("familyContactRelation", familyContactRelation);
        params.put("otherContactPhone", otherContactPhone);
        params.put("otherContactPerson", otherContactPerson);
        params.put("otherContactRelation", otherContactRelation);
        params.put("workOrgName", workOrgName);
        params.put("workOrgType", workOrgType);
        params.put("industryType", industryType);
        params.put("workLevel", workLevel);
        params.put("workTime", workTime);
        params.put("workSalary", workSalary);
        params.put("workProvince", workProvince);
        params.put("workCity", workCity);
        params.put("workCounty", workCounty);
        params.put("workStreet", workStreet);
        params.put("workPhone", workPhone);
        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.SAVE_PERSONAL, params, HttpRequest.JSON, null);
    }

    /**
     * 保存/生成申请, 学校信息
     */
    public static HttpRequest createSaveEduRequest(String university, String college, String enrollTime, String graduateTime, String qualification) {
        RequestParams params = getRequestParams();
        // Five school fields plus the token. eduAdd further down posts a similar set, with major
        // and desc added, to a different URL.
        params.put("token", KaopuniaoApp.getInstance().userToken);
        params.put("university", university);
        params.put("college", college);
        params.put("enrollTime", enrollTime);
        params.put("graduateTime", graduateTime);
        params.put("qualification", qualification);
        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.SAVE_EDU, params, HttpRequest.JSON, null);
    }

    /**
     * 查看申请, 认证信息
     */
    public static HttpRequest createViewAuthenticationRequest() {
        RequestParams params = getRequestParams();
        params.put("token", KaopuniaoApp.getInstance().userToken);

        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.VIEW_AUTHENTICATION, params, HttpRequest.JSON, AuthenticationData.class);
    }

    /**
     * 保存身份信息
     */
    public static HttpRequest createSaveIdentifyRequest(String type, List<File> files) {
        RequestParams params = getRequestParams();
        params.put("token", KaopuniaoApp.getInstance().userToken);
        params.put("type", type);
        // If any file in the list cannot be opened, the exception is only printed and the request
        // is still returned without the files.
        try {
            // files must be non-null, because files.size() is evaluated here with no check.
            // toArray fills the presized array in list order, and an empty list becomes a
            // zero-length array under the file key.
            params.put("file", files.toArray(new File[files.size()]));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.SAVE_IDENTIFY, params, HttpRequest.JSON, null);
    }

    /**
     * 删除身份信息
     */
    public static HttpRequest createDeleteIdentifyRequest(String pictureId) {
        RequestParams params = getRequestParams();
        // Removes one picture by pictureId, sent as a String alongside the token.
        params.put("token", KaopuniaoApp.getInstance().userToken);
        params.put("pictureId", pictureId);

        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.DELETE_IDENTIFY, params, HttpRequest.JSON, null);
    }

    /**
     * 查看身份信息
     */
    public static HttpRequest createViewIdentifyRequest() {
        RequestParams params = getRequestParams();
        // Token-only POST. The reply parses into IdentifyData.
        params.put("token", KaopuniaoApp.getInstance().userToken);

        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.VIEW_IDENTIFY, params, HttpRequest.JSON, IdentifyData.class);
    }


    /**
     * 通知后台完成申请
     */
    public static HttpRequest createSaveRequest(int userPromotionId) {
        RequestParams params = getRequestParams();
        params.put("token", KaopuniaoApp.getInstance().userToken);
        // userPromotionId is only sent when positive. 0 or -1 leaves the key out, and 5 sends
        // userPromotionId=5, so a caller with no promotion can pass 0.
        if (userPromotionId > 0) {
            params.put("userPromotionId", userPromotionId);
        }
        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.SAVE, params, HttpRequest.JSON, null);
    }

    public static HttpRequest createLoanEdit() {
        // Edit, relaunch and cancel share one shape: version and token only, POST, and no data
        // class. They differ only in their URL constant.
        RequestParams params = getRequestParams();
        params.put("token", KaopuniaoApp.getInstance().userToken);
        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.LOAN_EDIT, params, HttpRequest.JSON, null);
    }

    public static HttpRequest createLoanRelaunch() {
        RequestParams params = getRequestParams();
        params.put("token", KaopuniaoApp.getInstance().userToken);
        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.LOAN_RELAUNCH, params, HttpRequest.JSON, null);
    }

    public static HttpRequest createLoanCalcel() {
        RequestParams params = getRequestParams();
        params.put("token", KaopuniaoApp.getInstance().userToken);
        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.LOAN_CANCEL, params, HttpRequest.JSON, null);
    }

    /**
     * 获取轮播数据
     */
    public static HttpRequest createBannerRequest() {
        // Sends nothing beyond the version key: no token and no fields. The reply parses into
        // BannerData.
        RequestParams params = getRequestParams();
        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.BANNER, params, HttpRequest.JSON, BannerData.class);
    }

    /**
     * 借款金额列表
     */
    public static HttpRequest amountList(int loanCategory) {
        // amountList, rateList and termList take the same loanCategory int and differ only in URL
        // and reply class. A screen that needs all three builds three separate requests.
        RequestParams params = getRequestParams();
        // Public parameters of the loan category; no token is sent.
        params.put("loanCategory", loanCategory);
        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.AMOUNT_LIST, params, HttpRequest.JSON, AmountListData.class);
    }

    /**
     * 借款利率列表
     */
    public static HttpRequest rateList(int loanCategory) {
        RequestParams params = getRequestParams();
        // Public parameters of the loan category; no token is sent.
        params.put("loanCategory", loanCategory);
        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.RATE_LIST, params, HttpRequest.JSON, RateListData.class);
    }

    /**
     * 借款期限列表
     */
    public static HttpRequest termList(int loanCategory) {
        RequestParams params = getRequestParams();
        // Public parameters of the loan category; no token is sent.
        params.put("loanCategory", loanCategory);
        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.TERM_LIST, params, HttpRequest.JSON, TermListData.class);
    }

    /**
     * 借款人标的列表
     */
    public static HttpRequest createLoanListRequest(int pageNo, int pageSize) {
        RequestParams params = getRequestParams();
        // pageNo and pageSize both come from the caller, and no token is sent.
        // createLoanDetailRequest, by contrast, adds the token.
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.LOAN_LIST, params, HttpRequest.JSON, LoanData.class);
    }

    /**
     * 借款人标的详情
     */
    public static HttpRequest createLoanDetailRequest(String contractNumber) {
        RequestParams params = getRequestParams();
        // contractNumber identifies the loan throughout this class, in the detail, payment,
        // comment, praise, investor-list and visitor-profile builders.
        params.put("contractNumber", contractNumber);
        params.put("token", KaopuniaoApp.getInstance().userToken);
        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.LOAN_DETAIL, params, HttpRequest.JSON, LoanDetailData.class);
    }

    /**
     * 借款人标的回款明细列表
     */
    public static HttpRequest createLoanPaymentShowRequest(String contractNumber, int pageNo, int pageSize) {
        RequestParams params = getRequestParams();
        // Sent without a token. The loan is keyed by contractNumber, and the caller chooses the
        // paging.
        params.put("contractNumber", contractNumber);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.LOAN_PAYMENT_SHOW, params, HttpRequest.JSON, LoanPaymentShowData.class);
    }

    /**
     * 借款人标的留言
     */
    public static HttpRequest createLoanDetailCommentRequest(String contractNumber, String comment) {
        RequestParams params = getRequestParams();
        // Posts a comment on the loan given by contractNumber. The reply class is
        // LoanPaymentShowList.
        params.put("contractNumber", contractNumber);
        params.put("comment", comment);
        params.put("token", KaopuniaoApp.getInstance().userToken);
        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.LOAN_DETAIL_COMMENT, params, HttpRequest.JSON, LoanPaymentShowList.class);
    }

    /**
     * 资金流水列表
     */
    public static HttpRequest createBillListRequest(int pageNo, int pageSize) {
        RequestParams params = getRequestParams();
        // The bill list and the three tender lists below share one shape: caller-chosen paging
        // plus the token. They differ only in URL and reply class.
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        params.put("token", KaopuniaoApp.getInstance().userToken);
        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.BILL_LIST, params, HttpRequest.JSON, BillListData.class);
    }

    /**
     * 投资中标的
     */
    public static HttpRequest createTenderBidRequest(int pageNo, int pageSize) {
        RequestParams params = getRequestParams();
        // Tenders still in bidding. Hold and over follow with the same parameters.
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        params.put("token", KaopuniaoApp.getInstance().userToken);
        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.TENDER_BID, params, HttpRequest.JSON, TenderBidData.class);
    }

    /**
     * 持有中的标的
     */
    public static HttpRequest createTenderHoldRequest(int pageNo, int pageSize) {
        RequestParams params = getRequestParams();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        params.put("token", KaopuniaoApp.getInstance().userToken);
        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.TENDER_HOLD, params, HttpRequest.JSON, TenderHoldData.class);
    }

    /**
     * 已完成的标的
     */
    public static HttpRequest createTenderOverRequest(int pageNo, int pageSize) {
        RequestParams params = getRequestParams();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        params.put("token", KaopuniaoApp.getInstance().userToken);
        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.TENDER_OVER, params, HttpRequest.JSON, TenderOverData.class);
    }

    /**
     * 要约
     */
    public static HttpRequest createInvestBid(String contractNumber, String amount) {
        RequestParams params = getRequestParams();
        // contractNumber picks the loan, and amount stays a String as entered. The reply class
        // InvestSuccessChinapnrData is the wrapper named after InvestSuccessChinapnr, which
        // createChinapnrForInvest takes.
        params.put("contractNumber", contractNumber);
        params.put("amount", amount);
        params.put("token", KaopuniaoApp.getInstance().userToken);
        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.INVEST_BID, params, HttpRequest.JSON, InvestSuccessChinapnrData.class);
    }

    /**
     * 靠谱宝详情
     */
    public static HttpRequest createLoanBaoDetailRequest(long id) {
        RequestParams params = getRequestParams();
        // The bao is looked up by id; the token, when present, brings back the viewer's pending
        // tender.
        params.put("id", id);
        params.put("token", KaopuniaoApp.getInstance().userToken);
        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.LOAN_BAO_DETAIL, params, HttpRequest.JSON, LoanBaoDetailData.class);
    }

    /**
     * 靠谱宝要约
     */
    public static HttpRequest createBaoInvestBid(long baoId, String amount) {
        RequestParams params = getRequestParams();
        // baoId is a long, while amount stays a String, as in createInvestBid.
        params.put("baoId", baoId);
        params.put("amount", amount);
        params.put("token", KaopuniaoApp.getInstance().userToken);
        // The response holds the gateway fields that are later passed to
        // "createChinapnrForInvestBao".
        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.BAO_INVEST_BID, params, HttpRequest.JSON, InvestBaoSuccessChinapnrData.class);
    }

    /**
     * 靠谱宝出借记录
     */
    public static HttpRequest createLoanBaoCredit(int pageNo) {
        RequestParams params = getRequestParams();
        // The page size is fixed at 20, and only pageNo varies.
        params.put("pageNo", pageNo);
        params.put("pageSize", 20);
        params.put("token", KaopuniaoApp.getInstance().userToken);
        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.LOAN_BAO_CREDIT, params, HttpRequest.JSON, LoanCreditData.class);
    }

    /**
     * 推广
     * 获取邀请人信息
     */
    public static HttpRequest activeInviterInfo() {
        RequestParams params = getRequestParams();
        // Token-only POST. The reply parses into ActiveInviterInfoData.
        params.put("token", KaopuniaoApp.getInstance().userToken);
        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.ACTIVE_INVITER_INFO, params, HttpRequest.JSON, ActiveInviterInfoData.class);
    }

    /*
     * 通知后台邀请人信息
     */
    public static HttpRequest activeInviterInvitation(String code) {
        RequestParams params = getRequestParams();
        // Sends the caller's code string with the token. No data class is parsed from the reply.
        params.put("code", code);
        params.put("token", KaopuniaoApp.getInstance().userToken);
        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.ACTIVE_INVITER_INVITATION, params, HttpRequest.JSON, null);
    }

    /**
     * 获取所有推广活动
     */
    public static HttpRequest promotionListAll(int pageNumber, int pageSize) {
        RequestParams params = getRequestParams();
        // This list uses the key pageNumber, not the pageNo used everywhere else. It is a GET sent
        // without a token.
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.GET, HttpUrl.PROMOTION_LIST_ALL, params, HttpRequest.JSON, PromotionListAllData.class);
    }

    /**
     * 获取我参与的推广活动
     */
    public static HttpRequest promotionListMy() {
        RequestParams params = getRequestParams();
        // Token-only GET. The reply parses into PromotionListMy.
        params.put("token", KaopuniaoApp.getInstance().userToken);
        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.GET, HttpUrl.PROMOTION_LIST_MY, params, HttpRequest.JSON, PromotionListMy.class);
    }

    /**
     * 加载学校信息
     */
    public static HttpRequest regLoadSchool() {
        RequestParams params = getRequestParams();
        // GET with no token and no fields beyond the version key.
        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.GET, HttpUrl.REG_LOAD_SCHOOL, params, HttpRequest.JSON, SchoolData.class);
    }

    /**
     * 更改学校
     */
    public static HttpRequest updateSchool(String school) {
        RequestParams params = getRequestParams();
        // Changes the school through a GET, with the school name sent among the params. No data
        // class is parsed.
        params.put("school", school);
        params.put("token", KaopuniaoApp.getInstance().userToken);
        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.GET, HttpUrl.UPDATE_SCHOOL, params, HttpRequest.JSON, null);
    }

    /**
     * 批量添加通讯录
     */
    public static HttpRequest addAddressBook(String json) {
        RequestParams params = getRequestParams();
        // The whole address book goes out as one ready-made JSON string under addresses. This
        // builder neither builds nor checks that JSON, so the caller's format is exactly what is
        // sent.
        params.put("addresses", json);
        params.put("token", KaopuniaoApp.getInstance().userToken);
        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.ADDRESS_BOOK_ADD, params, HttpRequest.JSON, null);
    }

    /**
     * 别名登录
     */
    public static HttpRequest signinByAlias(String aliasName, String platform) {
        RequestParams params = getRequestParams();
        // Logs in by aliasName and platform with no password and no token. The reply parses into
        // the same UserData as createLoginRequest.
        params.put("aliasName", aliasName);
        params.put("platform", platform);
        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.SIGNIN_BY_ALIAS, params, HttpRequest.JSON, UserData.class);
    }

    /**
     * 主流社交账号方式注册并绑定用户账号
     */
    public static HttpRequest registerAndBinding(String mobile, String password, String mobileCode, String ic, String aliasName,
                                                 String userNickName, String userIconUrl, String accessToken, String platform) {
        RequestParams params = getRequestParams();
        // Combines createRegisterRequest's fields with the social-account ones. Here ic is put
        // whatever its value, and all nine arguments pass through without checks.
        params.put("registfrom", 3);
        params.put("mobile", mobile);
        params.put("password", password);
        params.put("mobileCode", mobileCode);
        params.put("ic", ic);
        params.put("aliasName", aliasName);
        params.put("userNickName", userNickName);
        params.put("userIconUrl", userIconUrl);
        params.put("accessToken", accessToken);
        params.put("platform", platform);
        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.REGISTER_AND_BINDING, params, HttpRequest.JSON, UserData.class);
    }

    /**
     * 主流社交账号方式已注册，登录并绑定用户账号
     */
    public static HttpRequest signinAndBinding(String mobile, String password, String aliasName, String userNickName,
                                               String userIconUrl, String accessToken, String platform) {
        RequestParams params = getRequestParams();
        // Same social fields as registerAndBinding, but for an existing account, so there is no
        // mobileCode, ic or registfrom.
        params.put("mobile", mobile);
        params.put("password", password);
        params.put("aliasName", aliasName);
        params.put("userNickName", userNickName);
        params.put("userIconUrl", userIconUrl);
        params.put("accessToken", accessToken);
        params.put("platform", platform);
        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.SIGNIN_AND_BINDING, params, HttpRequest.JSON, UserData.class);
    }

    /**
     * 获取自己的资料
     */
    public static HttpRequest profileViewOwner() {
        RequestParams params = getRequestParams();
        // Token-only. The reply parses into UserInfoData, as in both profileViewVisitor overloads
        // and profileEdit.
        params.put("token", KaopuniaoApp.getInstance().userToken);
        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.PROFILE_VIEW_OWNER, params, HttpRequest.JSON, UserInfoData.class);
    }

    /**
     * 获取别人的资料
     */
    public static HttpRequest profileViewVisitor(String contractNumber) {
        RequestParams params = getRequestParams();
        // Two overloads reach the same PROFILE_VIEW_VISITOR URL. This one names the person by
        // contractNumber and the long overload by userId, so each request carries only one of
        // those two keys.
        params.put("contractNumber", contractNumber);
        params.put("token", KaopuniaoApp.getInstance().userToken);
        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.PROFILE_VIEW_VISITOR, params, HttpRequest.JSON, UserInfoData.class);
    }

    public static HttpRequest profileViewVisitor(long userId) {
        RequestParams params = getRequestParams();
        params.put("userId", userId);
        params.put("token", KaopuniaoApp.getInstance().userToken);
        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.PROFILE_VIEW_VISITOR, params, HttpRequest.JSON, UserInfoData.class);
    }

    /**
     * 添加教育经历
     */
    public static HttpRequest eduAdd(String university, String college, String major,
                                     String qualification, String enrollTime, String graduateTime, String desc) {
        RequestParams params = getRequestParams();
        // The reply parses into EduAddSuccess. eduEdit sends the same seven fields plus the id of
        // the entry to change, and parses nothing.
        params.put("university", university);
        params.put("college", college);
        params.put("major", major);
        params.put("qualification", qualification);
        params.put("enrollTime", enrollTime);
        params.put("graduateTime", graduateTime);
        params.put("desc", desc);
        params.put("token", KaopuniaoApp.getInstance().userToken);
        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.EDU_ADD, params, HttpRequest.JSON, EduAddSuccess.class);
    }

    /**
     * 修改教育经历
     */
    public static HttpRequest eduEdit(String university, String college, String major,
                                      String qualification, String enrollTime, String graduateTime, String desc, long id) {
        RequestParams params = getRequestParams();
        params.put("university", university);
        params.put("college", college);
        params.put("major", major);
        params.put("qualification", qualification);
        params.put("enrollTime", enrollTime);
        params.put("graduateTime", graduateTime);
        params.put("desc", desc);
        // id picks which existing entry is overwritten. Every other field is sent in full, not
        // only the ones that changed.
        params.put("id", id);
        params.put("token", KaopuniaoApp.getInstance().userToken);
        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.EDU_EDIT, params, HttpRequest.JSON, null);
    }

    /**
     * 删除教育经历
     */
    public static HttpRequest eduDelete(long id) {
        RequestParams params = getRequestParams();
        // Deletes by the long id alone, plus the token.
        params.put("id", id);
        params.put("token", KaopuniaoApp.getInstance().userToken);
        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.EDU_DEL, params, HttpRequest.JSON, null);
    }

    /**
     * 添加工作经历
     */
    public static HttpRequest workAdd(String companyName, String position, String startTime, String endTime, String desc) {
        RequestParams params = getRequestParams();
        // The reply parses into WorkAddSuccess. workEdit sends the same five fields plus an id,
        // and workDelete sends just the id.
        params.put("companyName", companyName);
        params.put("position", position);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("desc", desc);
        params.put("token", KaopuniaoApp.getInstance().userToken);
        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.WORK_ADD, params, HttpRequest.JSON, WorkAddSuccess.class);
    }

    /**
     * 修改工作经历
     */
    public static HttpRequest workEdit(String companyName, String position, String startTime, String endTime, String desc, long id) {
        RequestParams params = getRequestParams();
        params.put("companyName", companyName);
        params.put("position", position);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("desc", desc);
        params.put("id", id);
        params.put("token", KaopuniaoApp.getInstance().userToken);
        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.WORK_EDIT, params, HttpRequest.JSON, null);
    }

    /**
     * 删除工作经历
     */
    public static HttpRequest workDelete(long id) {
        RequestParams params = getRequestParams();
        params.put("id", id);
        params.put("token", KaopuniaoApp.getInstance().userToken);
        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.WORK_DEL, params, HttpRequest.JSON, null);
    }

    /**
     * 私密设置
     */
    public static HttpRequest privateEdit(boolean isShowEdu, boolean isShowWork) {
        RequestParams params = getRequestParams();
        // Each boolean becomes 1 or 0. privateEdit(true, false) sends edu=1 and work=0.
        params.put("edu", isShowEdu ? 1 : 0);
        params.put("work", isShowWork ? 1 : 0);
        params.put("token", KaopuniaoApp.getInstance().userToken);
        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.PRIVATE_EDIT, params, HttpRequest.JSON, null);
    }

    /**
     * 个人标签添加
     */
    public static HttpRequest tagAdd(String tagName) {
        RequestParams params = getRequestParams();
        // Tags the current user, who is known from the token. The reply parses into TagAddSuccess.
        params.put("tagName", tagName);
        params.put("token", KaopuniaoApp.getInstance().userToken);
        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.TAG_ADD, params, HttpRequest.JSON, TagAddSuccess.class);
    }

    /**
     * 给别人添加个人标签
     */
    public static HttpRequest tagAddOther(String tagName, String contractNumber) {
        RequestParams params = getRequestParams();
        // There are two ways to tag someone else, both posting to TAG_ADD_OTHER and parsing
        // TagAddSuccess. This one names the person by contractNumber, and tagAddOtherByUserId
        // names them by a userId String.
        params.put("tagName", tagName);
        params.put("contractNumber", contractNumber);
        params.put("token", KaopuniaoApp.getInstance().userToken);
        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.TAG_ADD_OTHER, params, HttpRequest.JSON, TagAddSuccess.class);
    }

    public static HttpRequest tagAddOtherByUserId(String tagName, String userId) {
        RequestParams params = getRequestParams();
        params.put("tagName", tagName);
        params.put("userId", userId);
        params.put("token", KaopuniaoApp.getInstance().userToken);
        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.TAG_ADD_OTHER, params, HttpRequest.JSON, TagAddSuccess.class);
    }

    /**
     * 编辑标签
     */
    public static HttpRequest tagEdit(long id) {
        RequestParams params = getRequestParams();
        // The id goes under the key tag, not id. tagEdit and tagClick differ only in URL, and both
        // parse TagClickSuccess.
        params.put("tag", id);
        params.put("token", KaopuniaoApp.getInstance().userToken);
        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.TAG_EDIT, params, HttpRequest.JSON, TagClickSuccess.class);
    }

    /**
     * 标签点赞
     */
    public static HttpRequest tagClick(long id) {
        RequestParams params = getRequestParams();
        params.put("tag", id);
        params.put("token", KaopuniaoApp.getInstance().userToken);
        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.TAG_CLICK, params, HttpRequest.JSON, TagClickSuccess.class);
    }

    /**
     * 邮箱保存/修改
     */
    public static HttpRequest mailSave(String email) {
        RequestParams params = getRequestParams();
        // Saves or replaces the address. No data class is parsed.
        params.put("email", email);
        params.put("token", KaopuniaoApp.getInstance().userToken);
        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.MAIL_SAVE, params, HttpRequest.JSON, null);
    }

    /**
     * 邮箱发送
     */
    public static HttpRequest mailSend() {
        RequestParams params = getRequestParams();
        // Carries only version and token; no address is part of this request.
        params.put("token", KaopuniaoApp.getInstance().userToken);
        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.MAIL_VERIFY_SEND, params, HttpRequest.JSON, null);
    }

    /**
     * 个人信息编辑
     */
    public static HttpRequest profileEdit(String nickName, String province, String city, String country,
                                          String desc, String email, String qq) {
        RequestParams params = getRequestParams();
        // All seven fields are sent every time, including email, which mailSave also sets. The
        // reply parses into UserInfoData, like profileViewOwner.
        params.put("nickName", nickName);
        params.put("province", province);
        params.put("city", city);
        params.put("country", country);
        params.put("desc", desc);
        params.put("email", email);
        params.put("qq", qq);
        params.put("token", KaopuniaoApp.getInstance().userToken);
        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.PROFILE_EDIT, params, HttpRequest.JSON, UserInfoData.class);
    }

    /**
     * 借款人点赞
     */
    public static HttpRequest praiseDo(String contractNumber) {
        RequestParams params = getRequestParams();
        // Names the loan by contractNumber. No data class is parsed.
        params.put("contractNumber", contractNumber);
        params.put("token", KaopuniaoApp.getInstance().userToken);
        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.PRAISE_DO, params, HttpRequest.JSON, null);
    }

    /**
     * 借款人点赞列表
     */
    public static HttpRequest praiseList(String contractNumber, int pageNo) {
        RequestParams params = getRequestParams();
        params.put("contractNumber", contractNumber);
        params.put("pageNo", pageNo);
        // The page size is fixed at 100, five times the 20 that investUserList below uses.
        params.put("pageSize", 100);
        params.put("token", KaopuniaoApp.getInstance().userToken);
        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.PRAISE_LIST, params, HttpRequest.JSON, PraiseListData.class);
    }

    /**
     * 出借人列表
     */
    public static HttpRequest investUserList(String contractNumber, int pageNo) {
        RequestParams params = getRequestParams();
        params.put("contractNumber", contractNumber);
        params.put("pageNo", pageNo);
        // The page size is fixed at 20, and the caller passes only contractNumber and pageNo.
        params.put("pageSize", 20);
        params.put("token", KaopuniaoApp.getInstance().userToken);
        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.INVEST_USER_LIST, params, HttpRequest.JSON, InvestmentListData.class);
    }

    /**
     * 获取好友列表
     */
    public static HttpRequest friendList() {
        RequestParams params = getRequestParams();
        // Token-only POST. The reply parses into FriendData; friendInvitationList has the same
        // shape with InvitationFriendData.
        params.put("token", KaopuniaoApp.getInstance().userToken);
        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.FRIEND_LIST, params, HttpRequest.JSON, FriendData.class);
    }

    /**
     * 请求添加好友邀请列表
     */
    public static HttpRequest friendInvitationList() {
        RequestParams params = getRequestParams();
        params.put("token", KaopuniaoApp.getInstance().userToken);
        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.FRIEND_INVITATION_LIST, params, HttpRequest.JSON, InvitationFriendData.class);
    }

    /**
     * 查询好友
     */
    public static HttpRequest friendSearch(String mobile) {
        RequestParams params = getRequestParams();
        // Searches by mobile number. The reply parses into SearchFriendData.
        params.put("mobile", mobile);
        params.put("token", KaopuniaoApp.getInstance().userToken);
        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.FRIEND_SEARCH, params, HttpRequest.JSON, SearchFriendData.class);
    }

    /**
     * 同意添加好友邀请
     */
    public static HttpRequest friendAgree(long invitation) {
        RequestParams params = getRequestParams();
        // Accepts one invitation, given by its long id. No data class is parsed.
        params.put("invitation", invitation);
        params.put("token", KaopuniaoApp.getInstance().userToken);
        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.FRIEND_AGREE, params, HttpRequest.JSON, null);
    }

    /**
     * 邀请添加好友
     */
    public static HttpRequest friendInvite(String mobile, int comeFrome, String comment) {
        RequestParams params = getRequestParams();
        params.put("mobile", mobile);
        // The key is spelled comeFrome, the same as the parameter, and it carries an int. comment
        // is put as given.
        params.put("comeFrome", comeFrome);
        params.put("comment", comment);
        params.put("token", KaopuniaoApp.getInstance().userToken);
        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.FRIEND_INVITE, params, HttpRequest.JSON, null);
    }

    /**
     * 修改好友备注
     */
    public static HttpRequest friendRemark(long friendId, String comment) {
        RequestParams params = getRequestParams();
        // friendId is a long here and in friendRemove. The two SNS builders below use the String
        // friendIdBaichuan instead.
        params.put("friendId", friendId);
        params.put("comment", comment);
        params.put("token", KaopuniaoApp.getInstance().userToken);
        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.FRIEND_REMARK, params, HttpRequest.JSON, null);
    }

    /**
     * 删除好友
     */
    public static HttpRequest friendRemove(long friendId) {
        RequestParams params = getRequestParams();
        params.put("friendId", friendId);
        params.put("token", KaopuniaoApp.getInstance().userToken);
        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.FRIEND_REMOVE, params, HttpRequest.JSON, null);
    }

    /**
     * 获取好友昵称头像
     */
    public static HttpRequest snsInfo(String friendIdBaichuan) {
        RequestParams params = getRequestParams();
        // Looks up the friend by friendIdBaichuan. The reply parses into AvatarNicknameData.
        params.put("friendIdBaichuan", friendIdBaichuan);
        params.put("token", KaopuniaoApp.getInstance().userToken);
        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.SNS_INFO, params, HttpRequest.JSON, AvatarNicknameData.class);
    }

    /**
     * 创建聊天会话
     */
    public static HttpRequest snsChat(String friendIdBaichuan, String conversationId) {
        RequestParams params = getRequestParams();
        params.put("friendIdBaichuan", friendIdBaichuan);
        // Sends both friendIdBaichuan and the caller's conversationId with the token. No data
        // class is parsed.
        params.put("conversationId", conversationId);
        params.put("token", KaopuniaoApp.getInstance().userToken);
        return new HttpRequest(HttpRequest.HTTPS, HttpRequest.POST, HttpUrl.SNS_CHAT, params, HttpRequest.JSON, null);
    }

}
