/*
 * Tries every activity declared in the manifest, one at a time, with extras like those its callers
 * put, then checks that no declared activity went untried and that none threw. open resolves a
 * simple name to the declared class, builds the intent from key and value pairs, records the class
 * as tried, and starts, finishes and settles the activity inside a try, so a crash becomes a line
 * in failures instead of ending the test. activities reads the declared list from the package
 * manager, both to resolve names and for the final coverage check.
 */
package com.jalrator.yjstar.start;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.jalrator.yjstar.AppDriver;
import com.jalrator.yjstar.AppTest;
import com.jalrator.yjstar.device.bean.BodyFatEntity;
import com.jalrator.yjstar.device.bean.DeviceEntity;
import com.jalrator.yjstar.device.bean.PersonEntity;
import com.jalrator.yjstar.main.bean.CampaignEntity;
import com.jalrator.yjstar.main.bean.ServiceEntity;
import com.jalrator.yjstar.mine.bean.UserInfoBean;
import com.jalrator.yjstar.warning.bean.GoodsEntity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Every activity of the manifest opens with the extras its callers pass, signed in, without a crash. */
public class ScreensTest extends AppTest {
    private static final Gson GSON = new Gson();
    /**
     * Full class names of the tried activities; as a set, a screen opened several times with
     * different extras counts once.
     */
    private final Set<String> opened = new LinkedHashSet<>();
    /**
     * One line per failed start: the simple name, the extras as Arrays.toString prints them, and
     * the exception.
     */
    private final List<String> failures = new ArrayList<>();

    private static <T> T bean(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    /** Opens an activity (simple name under its package) with extras given as key, value pairs. */
    private void open(String name, Object... extras) {
        // Matches a dot plus the simple name, so ReportActivity does not match
        // SleepReportActivity; when several declared names share the suffix, the last in manifest
        // order wins.
        String cls = null;
        for (ActivityInfo info : activities()) {
            if (info.name.endsWith("." + name)) {
                cls = info.name;
            }
        }
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), cls);
        // Extras alternate key and value, so i steps by two and the value sits at i + 1; for
        // example "devId", "d1", "devType", 11 puts a String devId and an int devType.
        for (int i = 0; i < extras.length; i += 2) {
            Object value = extras[i + 1];
            // Integers go in as int extras and Strings as String extras; anything else, such as
            // the beans and ArrayLists of beans, must be Serializable or the cast throws.
            if (value instanceof Integer) {
                intent.putExtra((String) extras[i], (int) (Integer) value);
            } else if (value instanceof String) {
                intent.putExtra((String) extras[i], (String) value);
            } else {
                intent.putExtra((String) extras[i], (Serializable) value);
            }
        }
        // Recorded before starting, so a screen that crashes is reported through failures and not
        // again as missed.
        opened.add(cls);
        try {
            // Finishing and settling right after the start lets the screen's teardown run before
            // the next one opens, and a crash during finish is caught here as well.
            Activity activity = AppDriver.start(intent);
            activity.finish();
            AppDriver.settle();
        } catch (Throwable e) {
            failures.add(name + Arrays.toString(extras) + ": " + e);
            e.printStackTrace();
        }
    }

    private static List<ActivityInfo> activities() {
        try {
            android.content.Context app = RuntimeEnvironment.getApplication();
            // PackageInfo.activities is filled only when GET_ACTIVITIES is asked for.
            return Arrays.asList(app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_ACTIVITIES).activities);
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void everyManifestActivityOpens() {
        signedIn("13800000001");
        // The radar's id and code and the light's code reappear in the plain string extras of the
        // device screens below, so bean and string extras name the same devices.
        PersonEntity person = bean("{id:'p1',dev_id:'d1',name:'张三',sex:'1',age:'66',phone:'13800000001'}", PersonEntity.class);
        DeviceEntity radar = bean("{id:'d1',dev_id:'d1',code:'R001',name:'卧室雷达',type:11,online:1,person_id:'p1',"
                + "person_info:{id:'p1',dev_id:'d1',name:'张三',age:'66'}}", DeviceEntity.class);
        DeviceEntity light = bean("{id:'d2',dev_id:'d2',code:'L001',name:'睡眠灯',type:33,online:1,person_info:{id:'p2',dev_id:'d2'}}", DeviceEntity.class);
        ArrayList<DeviceEntity> devices = new ArrayList<>(Arrays.asList(radar, light));
        ArrayList<BodyFatEntity> bodyFat = new ArrayList<>(Arrays.asList(bean("{dev_id:'d3',weight:'65.0',bmi:'22.5',"
                + "bmi_status:1,bmr:1400,push_time:'2026-12-14 08:00:00',previous_weight_change:0.5}", BodyFatEntity.class)));
        CampaignEntity campaign = bean("{id:'c1',title:'东湖绿道健步走',status:2,activity_cost:'0',travel_cost:'680.00',"
                + "signup_start_time:'2026-12-01 00:00:00',signup_end_time:'2026-12-25 23:59:59',start_time:'2026-12-27 08:00:00',"
                + "end_time:'2026-12-27 12:00:00',event_notes:'请穿运动鞋'}", CampaignEntity.class);
        ArrayList<CampaignEntity> videos = new ArrayList<>(Arrays.asList(bean("{id:'n1',type:1,title:'放松操',video_url:'',"
                + "video_data:'{\"thumbnailUrl\":\"\",\"width\":720,\"height\":1280}'}", CampaignEntity.class)));
        ServiceEntity record = bean("{id:'s1',fwshopfront_id:'shop1',fwshopfront_name:'武昌店',waiter_id:'w1',waiter_name:'王五',"
                + "name:'李四',phone:'13900000002',customer_name:'李四',shopfront_id:'shop1',shopfront_name:'武昌店',"
                + "questionnaire_answers:'[]',img_url:'',cover_url:''}", ServiceEntity.class);
        UserInfoBean.Data user = bean("{id:'u1',name:'张三',sex:'1',birthday:'1960-01-01',phone:'13800000001',phone_number:'13800000001'}",
                UserInfoBean.Data.class);
        GoodsEntity goods = bean("{id:'p2',product_name:'4G电子血压计',product_spec:1,freight_charges:'0.00',"
                + "singleSpec:{id:'s3',sales_price:'399.00',product_inventory:30}}", GoodsEntity.class);

        open("SplashActivity");
        open("MainActivity");
        open("LoginActivity");
        open("RegisterActivity");
        open("HomePageActivity");
        open("HomeSearchActivity", "commentSwitch", "1");
        open("NewsListActivity", "commentSwitch", "1", "type", "", "category", "1");
        open("NewsVideoActivity", "id", "n1", "videoList", videos, "commentSwitch", "1");
        // Each type from 0 to 4 is its own start with its own failure line, while opened keeps the
        // class once.
        for (int type = 0; type <= 4; type++) {
            open("CampaignDetailsActivity", "id", "c1", "type", type);
        }
        open("CampaignActivity", "status", "", "index", 1);
        open("SojournActivity", "status", "2");
        open("CampaignRegistrationActivity", "campaignData", campaign);
        open("TravelRegistrationActivity", "campaignData", campaign);
        // createTime is the moment of the run, formatted in the same pattern as the other
        // timestamps here.
        open("PayMethodActivity", "cost", "29.90", "orderNo", "O1", "itemType", "5", "createTime",
                LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        for (int type = 0; type <= 2; type++) {
            open("PayOrderActivity", "type", type);
        }
        open("PayResultActivity", "type", 0);
        open("PayResultActivity", "type", 1);
        open("WXPayEntryActivity");
        open("GoodsDetailsActivity", "id", "p2", "productTag", "包邮 ");
        open("ConfirmOrderActivity", "goodsEntity", goods);
        open("ShoppingCartActivity");
        open("StoreManageActivity", "phoneNumber", "13800000001", "loginPermission", 9);
        // Only the type varies between these starts; the record bean and the ids stay the same.
        for (int type : new int[]{5, 6, 7, 8, 9, 11, 13}) {
            open("RecordListActivity", "type", type, "shopfrontId", "shop1", "waiterId", "w1", "phoneNumber", "13800000001", "recordData", record);
        }
        for (int type = 0; type <= 15; type++) {
            if (type != 10 && type != 13) {
                open("RecordEntryActivity", "type", type, "phoneNumber", "13800000001", "recordData", record);
            }
        }
        open("QuestionContentActivity", "customerId", "s1", "shopId", "shop1", "waiterId", "w1", "phoneNumber", "13800000001",
                "serviceId", "i1", "experienceProject", "理疗", "productName", "", "serviceDate", "2026-12-16", "imageUrl", "", "communicateContent", "");
        open("QuestionResultActivity", "questionnaire_answers", "{}");
        open("SolutionTwoActivity", "solutionType", 1, "customerId", "s1", "shopId", "shop1", "waiterId", "w1", "phoneNumber", "13800000001",
                "remark", "", "imageUrl", "");
        open("SolutionThreeActivity", "solutionType", 1, "customerId", "s1", "shopId", "shop1", "waiterId", "w1", "phoneNumber", "13800000001",
                "remark", "", "imageUrl", "", "projectList", new ArrayList<>());
        open("FormModeActivity", "id", "so1", "typeName", "调理方案");
        open("StatisticalAnalysisActivity", "shopfrontId", "shop1", "waiterId", "", "loginPermission", 9);
        for (int type = 1; type <= 4; type++) {
            open("StatisticalDetailsActivity", "type", type, "shopfrontId", "shop1", "waiterId", "", "loginPermission", 9);
        }
        open("ScanPaymentActivity");
        open("InfoInputActivity", "phoneNumber", "13800000001", "nickName", "用户0001");

        open("AddDeviceActivity");
        // Tried both without and with the deviceData extra.
        open("AddDeviceActivity", "deviceData", radar);
        open("EasyCaptureActivity");
        open("WelcomeToUseActivity", "devType", 11);
        open("DeviceCenterActivity");
        open("DeviceListActivity");
        open("DeviceSettingActivity", "deviceInfo", radar);
        open("DeviceEditActivity", "devId", "d1", "code", "R001", "name", "卧室雷达", "devType", 11, "personInfo", person);
        open("DeviceDetailsActivity", "devId", "d1", "code", "R001", "name", "卧室雷达", "devType", 11, "online", 1,
                "personName", "张三", "personInfo", person);
        open("ShareUserActivity", "devId", "d1", "phoneNumber", "13800000001", "name", "卧室雷达", "devType", 11);
        open("MessageCenterActivity");
        // Tried both without extras and with a device id and type.
        open("MessageCenterActivity", "devId", "d1", "devType", 22);
        open("DeviceMessageListActivity");
        open("ShareMessageActivity");
        open("CommonQuestionActivity");
        open("CommonQuestionAnswerActivity", "title", "如何绑定", "content", "扫码绑定");
        for (int type = 0; type <= 3; type++) {
            open("BloodPressureActivity", "customerId", "s1", "type", type);
        }
        open("BloodPressureRecordActivity");
        open("BloodSugarRecordActivity");
        open("HistoryRecordActivity", "type", 2);
        open("HistoryRecordActivity", "type", 3);
        open("BodyFatDetailsActivity", "bodyFatList", bodyFat);
        open("BodyFatRecordActivity");
        // The four screens take no extras and share one loop.
        for (String know : new String[]{"KnowBloodPressureActivity", "KnowBloodSugarActivity", "KnowUricAcidActivity", "KnowCholesterolActivity"}) {
            open(know);
        }
        open("SleepSelfActivity", "commentSwitch", "1");
        open("SleepSelfResultActivity", "record", "8", "comments", "睡眠良好", "commentSwitch", "1");
        open("ReportListActivity");
        open("ReportActivity", "devId", "d1", "devType", 11, "sleepDate", "2026-12-15", "phoneNumber", "13800000001", "code", "R001");
        // deviceList is an ArrayList of DeviceEntity: both devices for one screen, only the light
        // for the other.
        open("SleepDeviceActivity", "deviceList", devices);
        open("SoundLightSleepActivity", "deviceList", new ArrayList<>(Arrays.asList(light)));
        open("SoundLightActivity", "devId", "L001", "position", 0);
        open("IntelligentSceneActivity", "devId", "L001");
        open("AlarmClockActivity", "devId", "L001");
        open("AddClockActivity", "devId", "L001");
        open("ControlLightActivity", "devId", "L001");
        open("RealTimeSignActivity", "devId", "L001");
        open("SleepReportActivity", "devId", "L001");
        open("ProductIntroductionActivity", "type", 1);

        open("AccountSetActivity");
        open("AccountInfoActivity", "phone", "13800000001");
        open("BasicInfoActivity");
        open("ChangePasswordActivity");
        open("BindPhoneActivity");
        open("CancelAccountActivity");
        // For each type 1 to 3 both the list screen and the add screen open, the add screen with
        // the person bean as personEntity.
        for (int type = 1; type <= 3; type++) {
            open("CommonTravelersActivity", "type", type);
            open("AddTravelersActivity", "type", type, "personEntity", person);
        }
        open("HealthRecordCardActivity", "userInfo", user);
        open("MyRegistrationActivity", "userId", "u1");
        open("OrderDetailsActivity", "masterId", "m1");
        open("MemberInfoActivity", "requestInfo", "[]");
        open("MallOrderActivity", "userId", "u1");
        open("MallOrderDetailsActivity", "masterId", "m1");
        open("MyServiceActivity", "customerId", "s1");
        open("ServiceBenefitsActivity", "customerId", "s1");
        open("StoreCardActivity", "customerId", "s1");
        open("QueryStoreActivity", "searchKeyword", "武汉");
        open("QueryStoreActivity", "type", 1, "shopfrontId", "shop1", "shopfrontName", "武昌店");
        open("MemberCenterActivity");
        open("AppealAgainstActivity");
        open("SystemVersionActivity", "version", "4.4", "content", "新版本", "url", "http://127.0.0.1/x.apk", "size", "64KB");
        // WebActivity is tried with webType 2, 3 and 4.
        for (int type = 2; type <= 4; type++) {
            open("WebActivity", "webType", type);
        }

        // Compares the manifest with opened by full class name; missed keeps manifest order.
        Set<String> missed = new LinkedHashSet<>();
        for (ActivityInfo info : activities()) {
            if (!opened.contains(info.name)) {
                missed.add(info.name);
            }
        }
        // Coverage is asserted before crashes, so when both fail only the missing screens are
        // named in the message; the crashes still show in the printed stack traces.
        assertEquals("not opened: " + missed, 0, missed.size());
        assertEquals(String.join("\n", failures), 0, failures.size());
    }
}
