/*
 * Builds every server address the app uses as a string constant. BASE_URL is read from the
 * kpn.base_url system property once, when the interface is first initialized. Each endpoint is
 * then formed by plain concatenation of BASE_URL, a module prefix such as USER, and a path: with
 * base B, LOGIN is B + "/user/signin". The property must therefore be set before any of these
 * fields is first read, and it must not end in "/", or every join gets a double slash. The gateway
 * address CHINAPNR_PUBLIC_REQUEST follows kpn.chinapnr instead of BASE_URL.
 */
package com.belriza.kpn.http;

/**
 * Used purely as a constant holder: interface fields are implicitly public, static and final, so
 * callers read them as HttpUrl.LOGIN, or unqualified inside a class that implements HttpUrl.
 * Fields are initialized in textual order, and Java rejects a simple-name reference to a field
 * declared further down, so BASE_URL and CHINAPNR must stay above the constants built from them.
 */
public interface HttpUrl {

	/**
	 * Taken from the system property kpn.base_url when set. Has no trailing slash; the module
	 * prefixes begin with "/" so joins give one slash.
	 */
	public static final String BASE_URL = System.getProperty("kpn.base_url", "https://www.lending.example/interface");

	// user模块
	public static final String USER = "/user/";
	// 密码方式登录
	public static final String LOGIN = BASE_URL + USER + "signin";
	// 密码方式注册
	public static final String REGISTER = BASE_URL + USER + "register";
	// 重置密码
	public static final String FIND_PASSWORD = BASE_URL + USER + "update/password";
	// 修改密码
	public static final String CHANGE_PASSWORD = BASE_URL + USER + "updatePassword";
	// 获取验证码
	public static final String GET_VERIFY_CODE = BASE_URL + USER + "code";
	// 编辑名片
	public static final String PROFILE_EDIT = BASE_URL + USER + "profile/edit";
	// 获取自己用户信息
	public static final String PROFILE_VIEW_OWNER = BASE_URL + USER + "profile/view/owner";
	// 获取别人用户信息
	public static final String PROFILE_VIEW_VISITOR = BASE_URL + USER + "profile/view/visitor";
	// 获取用户信息
	public static final String GET_USER_INFO = BASE_URL + USER + "info";
	// 用户头像更新
	public static final String UPDATE_USER_AVATAR = BASE_URL + USER + "avatar/update";
	// 用户昵称更新
	public static final String UPDATE_USER_NICKNAME = BASE_URL + USER + "nickname/update";
	// 其他信息
	public static final String PRIVATE_EDIT = BASE_URL + USER + "private/edit";
	// 标签增加分类
	public static final String TAG_ADD = BASE_URL + USER + "tag/add";
	// 标签增加标签
	public static final String TAG_ADD_OTHER = BASE_URL + USER + "tag/add/other";
	// 标签编辑
	public static final String TAG_EDIT = BASE_URL + USER + "tag/edit";
	// 标签点击
	public static final String TAG_CLICK = BASE_URL + USER + "tag/click";
	// 标签工作增加
	public static final String WORK_ADD = BASE_URL + USER + "work/add";
	// 标签工作删除
	public static final String WORK_DEL = BASE_URL + USER + "work/del";
	// 标签工作编辑
	public static final String WORK_EDIT = BASE_URL + USER + "work/edit";
	// 教育增加
	public static final String EDU_ADD = BASE_URL + USER + "edu/add";
	// 教育删除
	public static final String EDU_DEL = BASE_URL + USER + "edu/del";
	// 教育编辑
	public static final String EDU_EDIT = BASE_URL + USER + "edu/edit";
	// 校验邮箱
	public static final String MAIL_VERIFY_SEND = BASE_URL + USER + "email/verify/send";
	// 校验验证码
	public static final String MAIL_SAVE = BASE_URL + USER + "email/verify/save";
	// 反馈
	public static final String FEEDBACK = BASE_URL + USER + "advice/return";
	// 朋友分组列表
	public static final String FRIEND_LIST = BASE_URL + USER + "sns/friend/list";
	// 申请人脉列表
	public static final String FRIEND_INVITATION_LIST = BASE_URL + USER + "sns/friend/invitation/list";
	// 搜索好友
	public static final String FRIEND_SEARCH = BASE_URL + USER + "sns/friend/search";
	// 发邀请
	public static final String FRIEND_INVITE = BASE_URL + USER + "sns/friend/invite";
	// 同意好友
	public static final String FRIEND_AGREE = BASE_URL + USER + "sns/friend/agree";
	// 删除好友
	public static final String FRIEND_REMOVE = BASE_URL + USER + "sns/friend/remove";
	// 更新备注
	public static final String FRIEND_REMARK = BASE_URL + USER + "sns/friend/remark";
	// 忽略推荐人脉
	public static final String FRIEND_IGNORE = BASE_URL + USER + "sns/friend/ignore";
	// 更新学校名称
	public static final String UPDATE_SCHOOL = BASE_URL + USER + "school/update";
	// 聊天绑定关系查询
	public static final String SNS_CHAT = BASE_URL + USER + "sns/chat";
	// 联系人简单信息
	public static final String SNS_INFO = BASE_URL + USER + "sns/info";
	// 校验手机号码
	public static final String VALID_MOBILE = BASE_URL + USER + "validMobile";
	// 别名登录
	public static final String SIGNIN_BY_ALIAS = BASE_URL + USER + "signinByAlias";
	// 邀请码绑定注册
	public static final String REGISTER_AND_BINDING = BASE_URL + USER + "registerAndBinding";
	// 邀请码绑定登陆
	public static final String SIGNIN_AND_BINDING = BASE_URL + USER + "signinAndBinding";

	// account模块
	public static final String ACCOUNT = "/account/";
	// 绑定银行卡
	public static final String CARD_BIND = BASE_URL + ACCOUNT + "params/card/bind";
	// 开通汇付账号
	public static final String OPEN_ACCOUNT = BASE_URL + ACCOUNT + "params/open";
	// 获取银行卡列表
	public static final String CARD_LIST = BASE_URL + ACCOUNT + "card/list";
	// 删除银行卡
	public static final String CARD_DELETE = BASE_URL + ACCOUNT + "card/del";
	// 用户充值
	public static final String CHARGE = BASE_URL + ACCOUNT + "params/charge";
	// 用户提现
	public static final String CASH = BASE_URL + ACCOUNT + "params/cash";
	// 账户余额
	public static final String BALANCE = BASE_URL + ACCOUNT + "balance";
	// 账户明细
	public static final String BILL_LIST = BASE_URL + ACCOUNT + "bill/list";

	// message模块
	public static final String MESSAGE = "/message/";
	// 获取评论列表
	public static final String GET_COMMENT_LIST = BASE_URL + MESSAGE + "list/comments";
	// 获取消息列表
	public static final String GET_MESSAGE_LIST = BASE_URL + MESSAGE + "list/messages";
	// 标记所有已读
	public static final String MESSAGE_READED = BASE_URL + MESSAGE + "all/readed";

	// loan模块
	public static final String LOAN = "/loan/";
	// 借款进度
	public static final String PROGRESS = BASE_URL + LOAN + "profile/progress";
	// 基本信息
	public static final String VIEW_BASIC = BASE_URL + LOAN + "profile/basic/view";
	// 基本信息
	public static final String SAVE_BASIC = BASE_URL + LOAN + "profile/basic/save";
	// 认证信息
	public static final String VIEW_AUTHENTICATION = BASE_URL + LOAN + "profile/authentication/view";
	// 个人信息
	public static final String SAVE_PERSONAL = BASE_URL + LOAN + "profile/personal/save";
	// 教育信息
	public static final String SAVE_EDU = BASE_URL + LOAN + "profile/edu/save";
	// 提交信息
	public static final String SAVE = BASE_URL + LOAN + "profile/save";
	// 上传认证图片
	public static final String SAVE_IDENTIFY = BASE_URL + LOAN + "profile/identify/save";
	// 查询认证图片
	public static final String VIEW_IDENTIFY = BASE_URL + LOAN + "profile/identify/view";
	// 删除认证图片
	public static final String DELETE_IDENTIFY = BASE_URL + LOAN + "profile/identify/delete";
	// 借款成功
	public static final String LOAN_LEND = BASE_URL + LOAN + "lend";
	// 借款列表
	public static final String LOAN_LIST = BASE_URL + LOAN + "list";
	// 还款信息展示
	public static final String LOAN_PAYMENT_SHOW = BASE_URL + LOAN + "payment/show";
	// 借款评论更新
	public static final String LOAN_DETAIL_COMMENT = BASE_URL + LOAN + "detail/comment";
	// 具体借款信息
	public static final String LOAN_INFO = BASE_URL + LOAN + "loanInfo";
	// 借款赞更新
	public static final String PRAISE_DO = BASE_URL + LOAN + "praise/do";
	// 借款赞列表
	public static final String PRAISE_LIST = BASE_URL + LOAN + "praise/list";
	// 额外还款
	public static final String PAY_EACH = BASE_URL + LOAN + "pay/each";
	// 自动还款
	public static final String PAY_ALL = BASE_URL + LOAN + "pay/all";
	// 放弃借款
	public static final String LOAN_CANCEL = BASE_URL + LOAN + "cancel";
	// 历史借款
	public static final String LOAN_HISTORY = BASE_URL + LOAN + "history";
	// 借款投资列表
	public static final String INVEST_USER_LIST = BASE_URL + LOAN + "investInfos";
	// 确定借款人投资信息
	public static final String INVEST_CONTRACT = BASE_URL + LOAN + "confirm";
	// 借款详情
	public static final String LOAN_DETAIL = BASE_URL + LOAN + "detail";
	// 借款编辑
	public static final String LOAN_EDIT = BASE_URL + LOAN + "edit";
	// 重启借款
	public static final String LOAN_RELAUNCH = BASE_URL + LOAN + "relaunch";

	// invest模块
	public static final String INVEST = "/invest/";
	// 投标
	public static final String INVEST_BID = BASE_URL + INVEST + "bid";
	// 卖标
	public static final String TENDER_BID = BASE_URL + INVEST + "tender/bid";
	// 流标
	public static final String TENDER_HOLD = BASE_URL + INVEST + "tender/hold";
	// 满标
	public static final String TENDER_OVER = BASE_URL + INVEST + "tender/over";

	// promotion模块
	public static final String PROMOTION_LIST_MY = BASE_URL + "/promotion/list/my";
	/**
	 * The promotion paths use no module prefix constant and carry their own leading slash, so
	 * BASE_URL + "/promotion/list/all" still yields one slash between base and path. The two
	 * promotion URLs differ only in the last segment, my versus all, and the same inline pattern
	 * holds for the constants down to LOAN_BAO_CREDIT.
	 */
	public static final String PROMOTION_LIST_ALL = BASE_URL + "/promotion/list/all";

	// 获取banner
	public static final String BANNER = BASE_URL + "/load/banner";
	// 获取学校
	public static final String SCHOOL = BASE_URL + "/edu/load/school";
	// 获取注册学校
	public static final String REG_LOAD_SCHOOL = BASE_URL + "/reg/load/school";
	// 获取大学
	public static final String COLLEGE = BASE_URL + "/edu/load/college";
	// 导入通讯录
	public static final String ADDRESS_BOOK_ADD = BASE_URL + "/addressBook/add/batch";

	// 获取活动邀请码
	public static final String ACTIVE_INVITER_INFO = BASE_URL + "/activity/inviter/info";
	// 邀请好友注册
	public static final String ACTIVE_INVITER_INVITATION = BASE_URL + "/activity/inviter/invitation";

	// 借款金额列表
	public static final String AMOUNT_LIST = BASE_URL + "/parameter/loan/amount/list";
	// 借款利率列表
	public static final String RATE_LIST = BASE_URL + "/parameter/loan/rate/list";
	// 借款期限列表
	public static final String TERM_LIST = BASE_URL + "/parameter/loan/term/list";

	// 靠谱宝详情
	public static final String LOAN_BAO_DETAIL = BASE_URL + "/kpbBao/bao/get";
	// 靠谱宝出借
	public static final String BAO_INVEST_BID = BASE_URL + "/kpbInvest/bao/tender";
	// 靠谱宝出借记录
	public static final String LOAN_BAO_CREDIT = BASE_URL + "/kpbCredit/credit/list";

	/**
	 * Separate host for the payment gateway (system property kpn.chinapnr); it does not follow
	 * BASE_URL.
	 */
	public static final String CHINAPNR = System.getProperty("kpn.chinapnr", "https://lab.chinapnr.com");

	// 请求汇付地址
	public static final String CHINAPNR_PUBLIC_REQUEST = CHINAPNR + "/muser/publicRequests";

	// 网页：注册协议、借款协议（WebViewActivity）
	public static final String REGISTER_PROTOCOL = BASE_URL + "/about/protocol/register";
	/**
	 * Unlike the gateway address, these page URLs sit under BASE_URL, so pointing kpn.base_url at
	 * another host moves the register and loan protocol pages along with the API. They are
	 * complete addresses with no query string and can be loaded as they stand.
	 */
	public static final String LOAN_PROTOCOL = BASE_URL + "/about/protocol/loan";
	// 网页：靠谱宝协议、固定收益、浮动收益、优惠说明，后接 "?id=" 与靠谱宝 id
	public static final String BAO_PROTOCOL = BASE_URL + "/kpbBao/page/protocol";
	/**
	 * The constant ends at the path with no "?" of its own, so the caller's "?id=" starts the
	 * query. For id 7 the page is BASE_URL + "/kpbBao/page/fixProfit?id=7". Appending "&id="
	 * instead would leave the address with no query separator.
	 */
	public static final String BAO_FIX_PROFIT = BASE_URL + "/kpbBao/page/fixProfit";
	/**
	 * Built exactly like the fixed-profit page, differing only in the last path segment. The id is
	 * appended as is and nothing here URL-encodes it, so an id containing reserved characters such
	 * as "&" or "#" would change the query.
	 */
	public static final String BAO_FLOAT_PROFIT = BASE_URL + "/kpbBao/page/floatProfit";
	/**
	 * Because every field here is final and computed once, these pages keep the base captured at
	 * first use for the rest of the process. Setting kpn.base_url afterwards does not reach them.
	 */
	public static final String BAO_DISCOUNT = BASE_URL + "/kpbBao/page/discount";
}
