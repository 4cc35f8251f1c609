/*
 * Holds the network addresses the app talks to, all as static string fields. They are absolute
 * roots for HTTP, WebSocket, a second service and a device hotspot, plus a long set of relative
 * endpoint paths grouped by feature: account, devices, health readings, lighting and alarms, sales
 * and service records, activities and travel, and shop orders. The paths carry no scheme or host,
 * so they become usable only once joined to one of the roots, and the class itself never performs
 * that join. Every field is public, static and not final, so each forms process-wide shared state
 * that any code may reassign, and later reads see the new value.
 */
package com.jalrator.yjstar.utils;

/**
 * Declares no methods and no constructor beyond the implicit one, so fields are read straight
 * through the class name. Because none of them is final, none is a compile-time constant: callers
 * read the current value at run time, and reassigning a field such as BASE_URL reaches every later
 * read. The HTTP roots end without a slash and every relative path starts with one, so plain
 * string concatenation puts exactly one slash between them. Only the alarm-clock delete path ends
 * in a slash, so text appended to it becomes a further segment.
 */
public class Url {

    /**
     * 接口地址
     */
    public static String BASE_URL = "http://app1.backend.example:21026";
    /**
     * Uses the ws scheme on the same host and port as BASE_URL, so moving the backend means
     * changing both fields together. Unlike the HTTP roots it ends with a slash, so whatever a
     * caller appends lands directly as the next path segment without an extra separator.
     */
    public static String SOCKET_URL = "ws://app1.backend.example:21026/webSocket/2/";

    /**
     * 另一服务的根地址
     */
    public static String update = "http://app2.backend.example/test-api";

    /**
     * 设备热点地址
     */
    public static String DEVICE_HOTSPOT = "http://192.168.51.1";

    /**
     * 检查更新
     */
    public static String NEW_VERSION = "/api/app/queryNewVersion";

    /**
     * 手机号登录
     */
    public static String ACCOUNT_LOGIN = "/api/mobile/login";
    /**
     * 验证码登录
     */
    public static String CODE_LOGIN = "/auth/appUserLogin";
    /**
     * 发送验证码
     */
    public static String SEND_CODE = "/auth/mobile/sendMsg";
    /**
     * 校验验证码
     */
    public static String CHECK_PHONE = "/auth/mobile/checkLoginCode";
    /**
     * 注册用户
     */
    public static String REGISTER_USER = "/auth/mobile/registerUser";
    /**
     * 注销用户
     */
    public static String LOGOUT_USER = "/auth/mobile/inactiveUser";
    /**
     * 编辑个人信息
     */
    public static String MODIFY_USER_INFO = "/auth/mobile/modifyUserInfo";
    /**
     * 获取平板接口令牌
     */
    public static String GET_TOKEN = "/auth/getHotelPadApiToken";

    /**
     * 查询用户绑定的设备列表
     */
    public static String USER_DEVICE_LIST = "/api/mobile/userDeviceList";
    /**
     * 查询设备
     */
    public static String QUERY_DEVICE = "/api/mobile/queryDevice";
    /**
     * 保持设备
     */
    public static String KEEP_DEVICE = "/api/sys_device/keep";
    /**
     * 查询用户信息
     */
    public static String USER_INFO = "/api/mobile/user";
    /**
     * 上传文件
     */
    public static String UPLOAD_FILE = "/api/file/uploadFile";
    /**
     * 文件下载地址
     */
    public static String DOWNLOAD_URL = "/api/file/downloadUrl";
    /**
     * 退出登录
     */
    public static String LOGIN_OUT = "/api/mobile/loginOut";
    /**
     * 用户设备绑定
     */
    public static String ACCEPT_DEVICE = "/api/mobile/acceptDevice";
    /**
     * 关注设备
     */
    public static String ATTENTION_DEVICE = "/api/mobile/addAttentionDevice";
    /**
     * 判断设备是否已绑定
     */
    public static String JUDGE_BIND = "/api/mobile/judgeBindDevice";
    /**
     * 解绑设备
     */
    public static String UNBIND_DEVICE = "/api/mobile/unbindDevice";
    /**
     * 设备连接状态
     */
    public static String UPDATE_STATUS = "/api/mobile/deviceConnectStatus";
    /**
     * 活动列表
     */
    public static String ACTIVE_LIST = "/api/hd/activeListDetailPage";
    /**
     * 录入个人信息
     */
    public static String ENTER_INFO = "/api/mobile/entryPersonInfo";
    /**
     * 修改基本信息
     */
    public static String MODIFY_BASIC_INFO = "/api/mobile/modifyUserInfo";
    /**
     * 体脂记录列表
     */
    public static String BODY_FAT_RECORD = "/api/mobile/queryByPageForApp";
    /**
     * 新增体脂设备
     */
    public static String ADD_BODY_FAT = "/api/mobile/addBodyFatDevice";
    /**
     * 解绑体脂设备
     */
    public static String UNBIND_BODY_FAT = "/api/mobile/unbindBodyFatDevice";
    /**
     * 血压连续记录列表
     */
    public static String BLOOD_PRESSURE_RECORD = "/api/mobile/queryBloodPressureDataPageForApp";
    /**
     * 血压数据结果统计
     */
    public static String BLOOD_PRESSURE_PROPORTION = "/api/mobile/statisticsBloodPressureForPie";
    /**
     * 血压数据折线图统计
     */
    public static String BLOOD_PRESSURE_LINE_CHART = "/api/mobile/statisticsBloodPressureForLineChar";
    /**
     * 血糖连续记录列表
     */
    public static String BLOOD_SUGAR_RECORD = "/api/mobile/queryBloodGlucoseDataPageForApp";
    /**
     * 血糖数据结果统计
     */
    public static String BLOOD_SUGAR_PROPORTION = "/api/mobile/statisticsBloodGlucoseForPie";
    /**
     * 血糖数据折线图统计
     */
    public static String BLOOD_SUGAR_LINE_CHART = "/api/mobile/statisticsBloodGlucoseForLineChar";
    /**
     * 总胆固醇连续记录列表
     */
    public static String TOTAL_CHOLESTEROL_RECORD = "/api/mobile/queryCholesterolByPageForApp";
    /**
     * 总胆固醇数据结果统计
     */
    public static String TOTAL_CHOLESTEROL_PROPORTION = "/api/mobile/statisticsCholesterolForPie";
    /**
     * 总胆固醇数据折线图统计
     */
    public static String TOTAL_CHOLESTEROL_LINE_CHART = "/api/mobile/statisticsCholesterolForLineChar";
    /**
     * 尿酸连续记录列表
     */
    public static String URIC_ACID_RECORD = "/api/mobile/queryUricAcidByPageForApp";
    /**
     * 尿酸数据结果统计
     */
    public static String URIC_ACID_PROPORTION = "/api/mobile/statisticsUricAcidForPie";
    /**
     * 尿酸数据折线图统计
     */
    public static String URIC_ACID_LINE_CHART = "/api/mobile/statisticsUricAcidForLineChar";
    /**
     * 编辑血糖记录
     */
    public static String EDIT_BLOOD_SUGAR = "/api/mobile/editBloodGlucoseData";
    /**
     * 按次数查询健康记录
     */
    public static String HEALTH_RECORD = "/api/mobile/queryHealthRecordByCount";
    /**
     * 健康信息
     */
    public static String HEALTH_INFO = "/api/mobile/queryHealthInfo";
    /**
     * 按手机号或姓名查询服务人员
     */
    public static String GET_STORE = "/api/fw/queryFwWaiterByPhoneName";
    /**
     * 设备列表
     */
    public static String DEVICE_LIST = "/api/mobile/page";
    /**
     * 资讯列表
     */
    public static String NEWS_LIST = "/api/news/pageNews";
    /**
     * 资讯详情
     */
    public static String NEWS_DETAILS = "/api/news/queryNewsByID";
    /**
     * 共享设备
     */
    public static String SHARE_DEVICE = "/api/mobile/shareDevice";
    /**
     * 共享设备记录列表
     */
    public static String SHARE_LIST = "/api/mobile/shareDeviceRecordList";
    /**
     * 解除共享关系
     */
    public static String REMOVE_SHARE_USER = "/api/mobile/removeShareUser";
    /**
     * 睡眠报告列表
     */
    public static String REPORT_LIST = "/api/mobile/sleepReportPageList";
    /**
     * 按天查询睡眠报告
     */
    public static String SLEEP_REPORT = "/api/mobile/querySleepReportByDay";
    /**
     * 用户协议
     */
    public static String QUERY_AGREEMENT = "/api/mobile/queryAgreement";
    /**
     * 模式编辑
     */
    public static String MODE_EDIT = "/lantern/light/mode/edit";
    /**
     * 灯光状态查询
     */
    public static String LIGHT_STATUS = "/lantern/light/status";
    /**
     * 场景联动详情
     */
    public static String LIGHT_AI_INFO = "/lantern/scene/ai/info";
    /**
     * 灯光调节
     */
    public static String LIGHT_REGULATE = "/lantern/light/regulate";
    /**
     * 开关机控制
     */
    public static String SWITCH_MODE = "/lantern/light/regulateBySwitchMode";
    /**
     * 模式列表
     */
    public static String MODE_LIST = "/lantern/light/mode/list";
    /**
     * 场景联动编辑
     */
    public static String LIGHT_AI_EDIT = "/lantern/scene/ai/edit";
    /**
     * 音乐列表
     */
    public static String MUSIC_LIST = "/lantern/music/resource/list";
    /**
     * 音乐状态
     */
    public static String MUSIC_STATUS = "/lantern/music/player/status";
    /**
     * 音乐控制
     */
    public static String MUSIC_CONTROL = "/lantern/music/player/on";
    /**
     * 最新的传感器数据
     */
    public static String LIGHT_SENSOR = "/lantern/device/latest/sensor";
    /**
     * 添加闹钟
     */
    public static String ADD_CLOCK = "/lantern/alarmclock/add";
    /**
     * 闹钟列表
     */
    public static String ALARM_CLOCK_LIST = "/lantern/alarmclock/list";
    /**
     * 闹钟编辑
     */
    public static String CLOCK_EDIT = "/lantern/alarmclock/edit";
    /**
     * 闹钟删除
     */
    public static String CLOCK_DELETE = "/lantern/alarmclock/";
    /**
     * 闹钟开关
     */
    public static String CLOCK_ON = "/lantern/alarmclock/on";
    /**
     * 获取用户设备信息
     */
    public static String LIGHT_INFO = "/check/equipment/getUserDeviceInfo";
    /**
     * 获取报警信息列表
     */
    public static String LIGHT_WARN = "/check/warn/getWarnInfoList";
    /**
     * 获取用户信息
     */
    public static String GET_USER = "/check/user/getUser";
    /**
     * 根据设备ID获取用户设备信息
     */
    public static String LIGHT_IDS = "/check/equipment/getUserDeviceInfoByDeviceIdsVO";
    /**
     * 获取睡眠报告
     */
    public static String LIGHT_SLEEP_REPORT = "/check/equipment/getSleepReport";
    /**
     * 获取消息报警
     */
    public static String MESSAGE_LIST = "/check/warn/getWarnInfoListByIDs";


    /**
     * 报警列表
     */
    public static String WARNING_LIST = "/yw_api/alarm/page";
    /**
     * 报警批量处理
     */
    public static String BATCH_PROCESS = "/yw_api/alarm/batch_process";


    /**
     * 搜索所有商品服务内容
     */
    public static String QUERY_ALL = "/api/fw/queryAll";
    /**
     * 新增销售单
     */
    public static String SALE_RECORD = "/api/fw/addSaleOrder";
    /**
     * 销售记录列表
     */
    public static String SALE_LIST = "/api/fw/querySaleOrderList";
    /**
     * 销售统计金额
     */
    public static String SALE_STATISTICS_AMOUNT = "/api/fw/fwSaleStatisticsByMonth";
    /**
     * 销售统计图表
     */
    public static String SALE_STATISTICS_CHART = "/api/fw/fwSaleStatisticsByTwelveMonths";
    /**
     * 销售TOP10
     */
    public static String SALE_STATISTICS_TOP = "/api/fw/statisticsSaleTopTen";
    /**
     * 库存列表
     */
    public static String WAREHOUSE_LIST = "/api/fw/warehouseByPage";
    /**
     * 销售库存详细
     */
    public static String WAREHOUSE_DETAIL = "/api/fw/fwItemWarehouseDetail";
    /**
     * 编辑个人档案
     */
    public static String EDIT_HEALTH_RECORD = "/api/fw/editBindCustomerInfo";
    /**
     * 获取个人档案
     */
    public static String GET_HEALTH_RECORD = "/api/fw/queryBindCustomerInfo";
    /**
     * 最长使用日期
     */
    public static String MAX_DATE = "/api/fw/queryMaxDeadlineDate";
    /**
     * 方案统计金额
     */
    public static String SOLUTION_STATISTICS_AMOUNT = "/api/fw/statisticsFwSolutionByTwoMonths";
    /**
     * 方案统计图表
     */
    public static String SOLUTION_STATISTICS_CHART = "/api/fw/statisticsFwSolutionByTwelveMonths";
    /**
     * 方案统计类别
     */
    public static String SOLUTION_STATISTICS_TYPE = "/api/fw/statisticsFwSolutionByType";
    /**
     * 新增方案服务
     */
    public static String ADD_SOLUTION = "/api/fw/addFwSolution";
    /**
     * 方案服务列表
     */
    public static String SOLUTION_LIST = "/api/fw/pageFwSolution";
    /**
     * 方案详情
     */
    public static String SOLUTION_DETAILS = "/api/fw/queryFwSolutionByID";

    /**
     * 服务人员列表
     */
    public static String QUERY_WAITER = "/api/fw/pageFwWaiter";

    /**
     * App图片设置
     */
    public static String HOME_PICTURE = "/api/fw/getAppPictureSetting";
    /**
     * 按类型查询字典项
     */
    public static String GET_TYPE_ID = "/api/sys_dic_item/selectByTypeId";
    /**
     * 评论开关
     */
    public static String COMMENT_SWITCH = "/api/app/queryAppCommentsButtons";
    /**
     * 旅游线路列表
     */
    public static String TRAVEL_LIST = "/api/travel/travelLineListDetail";
    /**
     * 旅游线路详情
     */
    public static String TRAVEL_DETAILS = "/api/travel/query";
    /**
     * 首页旅游线路
     */
    public static String HOME_TRAVEL_LIST = "/api/travel/travelLineListByMobile";
    /**
     * 发表评论
     */
    public static String POST_COMMENT = "/api/hd/postFeedbackComment";
    /**
     * 反馈列表
     */
    public static String FEED_BACK_LIST = "/api/hd/pageFeedback";
    /**
     * 活动详情
     */
    public static String ACTIVE_DETAILS = "/api/hd/query";
    /**
     * 反馈详情
     */
    public static String FEED_BACK_DETAILS = "/api/hd/queryFeedbackByID";
    /**
     * 游记列表
     */
    public static String TRAVEL_REPORT = "/api/travel/feedbackPageForMobile";
    /**
     * 游记详情
     */
    public static String TRAVEL_REPORT_DETAILS = "/api/travel/queryFeedback";
    /**
     * 首页活动
     */
    public static String HOME_ACTIVE_LIST = "/api/hd/activeListByMobile";
    /**
     * 活动反馈点赞/取消点赞
     */
    public static String LIKE_ACTIVE = "/api/hd/likeOrCancelActivityFeedback";
    /**
     * 加载评论
     */
    public static String LOAD_COMMENT = "/api/hd/loadComment";
    /**
     * 删除评论
     */
    public static String DELETE_COMMENT = "/api/hd/deleteComment";
    /**
     * 点赞查看评论数量
     */
    public static String LIKE_COMMENT_COUNT = "/api/hd/getCommentAndLikeCount";
    /**
     * 评论点赞/取消点赞
     */
    public static String LIKE_COMMENT = "/api/hd/likeOrCancelComment";

    /**
     * 沟通记录列表
     */
    public static String COMMUNICATION_LIST = "/api/fw/getListByPage";
    /**
     * 新增沟通记录
     */
    public static String ADD_COMMUNICATION = "/api/fw/addCommunication";
    /**
     * 新增常用信息
     */
    public static String ADD_COMMON_INFO = "/api/mobile/insertCommonInfo";
    /**
     * 删除常用信息
     */
    public static String DELETE_COMMON_INFO = "/api/mobile/deleteCommonInfo";
    /**
     * 修改常用信息
     */
    public static String EDIT_COMMON_INFO = "/api/mobile/updateCommonInfo";
    /**
     * 常用信息列表
     */
    public static String COMMON_INFO_LIST = "/api/mobile/listCommonInfo";
    /**
     * 检查表单
     */
    public static String CHECK_FORM = "/api/mobile/checkForm";
    /**
     * 根据平板编号获取房间
     */
    public static String GET_DEVICE_ID = "/api/hotel/getRoomByPadCode";

    /**
     * 查询问题
     */
    public static String QUERY_QUESTION = "/api/news/queryQuestion";
    /**
     * 根据设备编号获取房间
     */
    public static String GET_HOTEL_ROOM = "/api/hotel/getRoomByDeviceCode";
    /**
     * 保存商城订单
     */
    public static String SAVE_SHOP_ORDER = "/shop-order/apiOrder/saveShopOrder";
    /**
     * 获取微信支付信息
     */
    public static String GET_PAY_INFO = "/shop-config/api/getWechatAppPayInfo";
    /**
     * 订单列表
     */
    public static String GET_ORDER_LIST = "/shop-order/apiOrder/getOrderList";
    /**
     * 保存免费活动订单
     */
    public static String FREE_ACTIVITY_ORDER = "/shop-order/apiOrder/saveFreeActivityOrder";
    /**
     * 保存活动订单
     */
    public static String SAVE_ORDER = "/shop-order/apiOrder/saveActivityOrder";
    /**
     * 保存免费旅游订单
     */
    public static String FREE_TRAVEL_ORDER = "/shop-order/apiOrder/saveFreeTravelOrder";
    /**
     * 保存旅游订单
     */
    public static String SAVE_TRAVEL_ORDER = "/shop-order/apiOrder/saveTravelOrder";
    /**
     * 订单详情
     */
    public static String GET_ORDER_DETAIL = "/shop-order/apiOrder/getOrderDetailInfo";
    /**
     * 取消订单退款
     */
    public static String REFUND_AMOUNT = "/shop-order/orderAfter/cancelTheOrderRefundAmt";
    /**
     * 取消未支付订单
     */
    public static String CANCEL_PAY_ORDER = "/shop-order/apiOrder/noPayCancelOrder";
    /**
     * App登录
     */
    public static String APP_LOGIN = "/auth/appLogin";
    /**
     * 门店客户是否存在
     */
    public static String CUSTOMER_EXIST = "/api/fw/isShopFrontCustomerExist";
    /**
     * 客户列表
     */
    public static String QUERY_CUSTOMER = "/api/fw/pageFwCustomer";
    /**
     * 热门商品
     */
    public static String HOT_PRODUCT = "/api/shop/getHotProductForMobile";
    /**
     * 按分类分组的商品
     */
    public static String GROUP_PRODUCT = "/api/shop/getProductGroupByClsForMobile";
    /**
     * 商品详情
     */
    public static String PRODUCT_DETAILS = "/api/shop/getShopProductById";
    /**
     * 门店列表
     */
    public static String QUERY_SHOP = "/api/fw/shopfrontListByPage";
    /**
     * 我的服务记录
     */
    public static String MY_SERVICE_RECORD = "/api/fw/queryFwServiceRecordByPageForMobile";
    /**
     * 商城订单列表
     */
    public static String SHOP_ORDER_LIST = "/shop-order/apiOrder/getShopOrderList";
    /**
     * 商城订单详情
     */
    public static String SHOP_ORDER_DETAILS = "/shop-order/apiOrder/getShopOrderDetailInfo";
    /**
     * 新增客户
     */
    public static String INSERT_CUSTOMER = "/api/fw/insertFwCustomer";
    /**
     * 服务项目列表
     */
    public static String SERVICE_LIST = "/api/fw/queryFwItemSaleListByPage";
    /**
     * 新增服务记录
     */
    public static String SERVICE_RECORD = "/api/fw/addFwServiceRecord";
    /**
     * 服务记录列表
     */
    public static String SERVICE_RECORD_LIST = "/api/fw/queryFwServiceRecordByPage";
    /**
     * 全部服务标签
     */
    public static String ALL_LABEL = "/api/shop/queryAllServiceLabel";
    /**
     * 判断会员余额
     */
    public static String JUDGE_SHIP_AMOUNT = "/api/fw/judgeMemberShipAmount";
    /**
     * 按关键字查询客户
     */
    public static String ALL_CUSTOMER = "/api/fw/pageFwCustomerByKeyword";
    /**
     * 会员充值记录列表
     */
    public static String RECHARGE_LIST = "/api/fw/membershipRechargePageList";
    /**
     * 会员信息
     */
    public static String MEMBER_INFO = "/api/fw/queryMembershipInfoByCustomerId";
    /**
     * 指标列表
     */
    public static String INDICATOR_LIST = "/api/fw/pageFwPTS";
    /**
     * 按时间统计数据
     */
    public static String STATISTICS_DATA = "/api/fw/statisticsFwDataForTime";
    /**
     * 总统计数据
     */
    public static String TOTAL_STATISTICS_DATA = "/api/fw/statisticsFwData";
    /**
     * 新增客户沟通消息
     */
    public static String CUSTOMER_CHAT = "/api/fw/insertFwCustomerChat";
    /**
     * 客户沟通消息列表
     */
    public static String CUSTOMER_CHAT_LIST = "/api/fw/pageFwCustomerChat";
    /**
     * 会员充值
     */
    public static String MEMBER_RECHARGE = "/api/fw/addFwCustomerMembership";
    /**
     * 会员结算
     */
    public static String MEMBER_SETTLEMENT = "/api/fw/addFwCustomerMembershipFwItemSale";
    /**
     * 客户统计金额
     */
    public static String CUSTOMER_STATISTICS_AMOUNT = "/api/fw/statisticsFwCustomerByTwoMonth";
    /**
     * 客户统计图表
     */
    public static String CUSTOMER_STATISTICS_CHART = "/api/fw/statisticsFwCustomerByTwelveMonths";
    /**
     * 客户渠道统计
     */
    public static String CUSTOMER_STATISTICS_CHANNEL = "/api/fw/statisticsFwCustomerByChannel";
    /**
     * 服务统计金额
     */
    public static String SERVICE_STATISTICS_AMOUNT = "/api/fw/statisticsServiceRecordByMonth";
    /**
     * 服务统计图表
     */
    public static String SERVICE_STATISTICS_CHART = "/api/fw/serviceRecordCountByTwelveMonths";
    /**
     * 服务TOP10
     */
    public static String SERVICE_STATISTICS_TOP = "/api/fw/statisticsServiceRecordTopTen";


}
