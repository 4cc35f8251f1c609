/*
 * Opens a host screen, then builds and shows each dialog, popup window, dialog fragment and
 * sleep-report chart page over it, collecting failures instead of stopping at the first one. Every
 * case goes through show, which runs it, settles the app and turns any Throwable into a named line
 * in failures; dialog wraps plain Dialog objects in a show, settle and dismiss case. Each test
 * ends with one assertion that failures is empty, whose message lists every recorded line, so a
 * single run reports every broken case at once.
 */
package com.jalrator.yjstar.start;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.data.Entry;
import com.google.gson.Gson;
import com.jalrator.yjstar.AppDriver;
import com.jalrator.yjstar.AppTest;
import com.jalrator.yjstar.device.bean.BloodPressureLineChartBean;
import com.jalrator.yjstar.device.bean.PersonEntity;
import com.jalrator.yjstar.device.widget.FilterDeviceDialog;
import com.jalrator.yjstar.device.widget.HealthPopupWindow;
import com.jalrator.yjstar.device.widget.ShareDialog;
import com.jalrator.yjstar.device.widget.TimePickerDialog;
import com.jalrator.yjstar.device.widget.WarningDialog;
import com.jalrator.yjstar.device.widget.WlanTipDialog;
import com.jalrator.yjstar.main.activity.ScanPaymentActivity;
import com.jalrator.yjstar.main.bean.ProductEntity;
import com.jalrator.yjstar.main.fragment.SendMsgDialogFragment;
import com.jalrator.yjstar.main.fragment.VideoCommentDialogFragment;
import com.jalrator.yjstar.main.widget.AddressPickerDialog;
import com.jalrator.yjstar.main.widget.ConfirmDialog;
import com.jalrator.yjstar.main.widget.ConfirmTwoDialog;
import com.jalrator.yjstar.main.widget.DateTimePickerDialog;
import com.jalrator.yjstar.main.widget.DescribeDialog;
import com.jalrator.yjstar.main.widget.EditGoodsDialog;
import com.jalrator.yjstar.main.widget.EventNoticeDialog;
import com.jalrator.yjstar.main.widget.ImagePreviewDialog;
import com.jalrator.yjstar.main.widget.SalePopupWindow;
import com.jalrator.yjstar.main.widget.SearchPopupWindow;
import com.jalrator.yjstar.main.widget.SelectGoodsDialog;
import com.jalrator.yjstar.main.widget.ShareWechatDialog;
import com.jalrator.yjstar.main.widget.SinglePickerDialog;
import com.jalrator.yjstar.main.widget.SinglePickerTwoDialog;
import com.jalrator.yjstar.main.widget.UpdateDialog;
import com.jalrator.yjstar.main.widget.YearMonthDialog;
import com.jalrator.yjstar.mine.widget.LogoutDialog;
import com.jalrator.yjstar.mine.widget.NativePlacePickerDialog;
import com.jalrator.yjstar.report.bean.LightSleepReportBean;
import com.jalrator.yjstar.report.fragment.BodyMoveFragment;
import com.jalrator.yjstar.report.fragment.BodyMoveTwoFragment;
import com.jalrator.yjstar.report.fragment.BreathFragment;
import com.jalrator.yjstar.report.fragment.BreathTwoFragment;
import com.jalrator.yjstar.report.fragment.HeartFragment;
import com.jalrator.yjstar.report.fragment.HeartTwoFragment;
import com.jalrator.yjstar.report.fragment.SnoreFragment;
import com.jalrator.yjstar.report.fragment.SnoreTwoFragment;
import com.jalrator.yjstar.report.widget.DatePickerDialog;
import com.jalrator.yjstar.report.widget.DatePickerTwoDialog;
import com.jalrator.yjstar.warning.bean.GoodsEntity;
import com.jalrator.yjstar.warning.bean.ProductLabelBean;
import com.jalrator.yjstar.warning.widget.AddPeopleDialog;
import com.jalrator.yjstar.warning.widget.CommonAddressDialog;
import com.jalrator.yjstar.warning.widget.GoodsSpecsDialog;
import com.jalrator.yjstar.warning.widget.PayNowDialog;
import com.jalrator.yjstar.warning.widget.RightsProtectionDialog;
import com.jalrator.yjstar.warning.widget.SelectPeopleDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Each dialog, popup, dialog fragment and report chart page the code shows opens over a screen without a crash. */
public class DialogsTest extends AppTest {
    /**
     * One Gson parses the inline fixtures; their single-quoted strings and unquoted keys parse
     * because Gson reads a String source leniently.
     */
    private static final Gson GSON = new Gson();
    /**
     * Holds one "name: exception" line per failed case; JUnit 4 makes a fresh instance for each
     * test method, so each test starts with it empty.
     */
    private final List<String> failures = new ArrayList<>();

    /**
     * Like Runnable but allowed to throw checked exceptions, so a case can make any call without
     * wrapping it.
     */
    private interface Show {
        void run() throws Exception;
    }

    /**
     * Runs one case and then settles the app inside the same try, so anything the case queued also
     * runs there; any Throwable, Errors and assertion failures included, is recorded with its name
     * and stack trace and does not end the test.
     */
    private void show(String name, Show show) {
        try {
            show.run();
            AppDriver.settle();
        } catch (Throwable e) {
            failures.add(name + ": " + e);
            e.printStackTrace();
        }
    }

    /**
     * The Dialog is built by the caller before this runs, so a constructor that throws is not
     * recorded here and ends the whole test. Show, settle and dismiss form one case, so a crash
     * while creating, laying out or dismissing is recorded under the given name, and dismissing
     * keeps dialogs from piling up over the host.
     */
    private void dialog(String name, Dialog dialog) {
        show(name, () -> {
            dialog.show();
            AppDriver.settle();
            dialog.dismiss();
        });
    }

    @Test
    public void everyDialogOpens() {
        signedIn("13800000001");
        // ScanPaymentActivity serves only as a host AppCompatActivity: its fragment manager shows
        // the dialog fragments and its decor view anchors the popup windows.
        AppCompatActivity a = (AppCompatActivity) AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), ScanPaymentActivity.class));
        View anchor = a.getWindow().getDecorView();
        List<String> names = Arrays.asList("男", "女");
        // Beans for the constructors that take them: a person, goods with two SKUs, one service
        // item, one label list and one point of chart data.
        PersonEntity person = GSON.fromJson("{id:'p1',name:'张三',sex:'1',age:'30',phone:'13800000001',card_number:'420101199001011234'}", PersonEntity.class);
        // product_sku holds a JSON object as a string: single quotes delimit it in the lenient
        // outer JSON, so its own double quotes need only Java escaping.
        GoodsEntity goods = GSON.fromJson("{id:'p1',product_name:'助眠香薰灯',product_spec:2,spec_key:'颜色',spec_value:'白色,灰色',"
                + "freight_charges:'0.00',product_thumbnail_url:'',skuList:[{id:'s1',product_sku:'{\"颜色\":\"白色\"}',sales_price:'129.00',"
                + "product_inventory:50},{id:'s2',product_sku:'{\"颜色\":\"灰色\"}',sales_price:'139.00',product_inventory:20}]}", GoodsEntity.class);
        ProductEntity product = GSON.fromJson("{id:'i1',item_name:'理疗',product_name:'理疗',costs:'100.00',commodity_count:'1'}", ProductEntity.class);
        List<ProductLabelBean.Data> labels = new ArrayList<>(Arrays.asList(
                GSON.fromJson("{id:'l1',label_name:'七天无理由',label_desc:'签收七天内可退',label_img:''}", ProductLabelBean.Data.class)));
        BloodPressureLineChartBean.Data chart = GSON.fromJson("{x_axis:['2026-12-16 08:00:00'],y_systolic:['120'],y_diastolic:['80'],"
                + "y_flag:[1],y_gluc:['5.6'],y_ua:['300'],y_chol:['4.5']}", BloodPressureLineChartBean.Data.class);

        dialog("DatePickerDialog", new DatePickerDialog(a, "2026-12-16"));
        dialog("DatePickerTwoDialog", new DatePickerTwoDialog(a, "2026-12-16"));
        dialog("NativePlacePickerDialog", new NativePlacePickerDialog(a, "湖北省", "武汉市"));
        dialog("LogoutDialog", new LogoutDialog(a));
        dialog("DateTimePickerDialog", new DateTimePickerDialog(a, "2026-12-16", "10:00"));
        dialog("AddressPickerDialog", new AddressPickerDialog(a, "湖北省", "武汉市", "武昌区"));
        dialog("YearMonthDialog", new YearMonthDialog(a, "2026-12"));
        // DescribeDialog is tried with two of its integer types, once with HTML content and once
        // with empty text.
        dialog("DescribeDialog 1", new DescribeDialog(a, 1, "<p>产品使用申明</p>"));
        dialog("DescribeDialog 4", new DescribeDialog(a, 4, ""));
        dialog("SinglePickerDialog", new SinglePickerDialog(a, names, 0));
        dialog("SinglePickerTwoDialog", new SinglePickerTwoDialog(a, names, 1));
        dialog("ConfirmDialog", new ConfirmDialog(a, "确定删除？"));
        dialog("ConfirmTwoDialog", new ConfirmTwoDialog(a));
        // ImagePreviewDialog is shown through the fragment manager rather than Dialog.show, so it
        // goes to show directly; being built inside the lambda, a constructor failure is recorded
        // here too.
        show("ImagePreviewDialog", () -> new ImagePreviewDialog(a, "", 1).show(a.getSupportFragmentManager(), "preview"));
        dialog("ShareWechatDialog", new ShareWechatDialog(a));
        dialog("EventNoticeDialog", new EventNoticeDialog(a, "<p>活动须知</p>"));
        dialog("SelectGoodsDialog", new SelectGoodsDialog(a, "", "s1", "2026-12-16", "shop1", 1, "1"));
        dialog("EditGoodsDialog", new EditGoodsDialog(a, product));
        dialog("UpdateDialog", new UpdateDialog(a, "新版本", "http://127.0.0.1/x.apk"));
        dialog("WarningDialog", new WarningDialog(a));
        dialog("WlanTipDialog", new WlanTipDialog(a));
        dialog("TimePickerDialog", new TimePickerDialog(a, "22:30"));
        dialog("ShareDialog", new ShareDialog(a, "13800000001"));
        dialog("FilterDeviceDialog", new FilterDeviceDialog(a, "", ""));
        dialog("PayNowDialog", new PayNowDialog(a, goods, "包邮", goods.getSkuList().get(0), ""));
        dialog("GoodsSpecsDialog", new GoodsSpecsDialog(a, goods, "包邮", goods.getSkuList().get(0), "", 0));
        // AddPeopleDialog is opened with null and with a person bean, trying both constructor
        // paths.
        dialog("AddPeopleDialog new", new AddPeopleDialog(a, null));
        dialog("AddPeopleDialog edit", new AddPeopleDialog(a, person));
        dialog("RightsProtectionDialog", new RightsProtectionDialog(a, labels));
        dialog("SelectPeopleDialog", new SelectPeopleDialog(a, ""));
        dialog("CommonAddressDialog", new CommonAddressDialog(a, ""));
        // Every popup is anchored to the host's decor view.
        show("SearchPopupWindow", () -> new SearchPopupWindow(a, 0).showPopup(anchor));
        show("SalePopupWindow", () -> new SalePopupWindow(a, "2026-12", "100.00", "90.00").showPopup(anchor));
        // t copies the loop variable because a lambda can capture only effectively final locals;
        // each of the four types gets its own failure name.
        for (int type = 0; type <= 3; type++) {
            int t = type;
            show("HealthPopupWindow " + type, () -> new HealthPopupWindow(a, chart, "day", t, new Entry(0, 120, 0)).showPopup(anchor));
        }
        // DialogFragment.show commits asynchronously, so the settle inside show is what lets the
        // commit and the fragment's view creation run within the try.
        show("SendMsgDialogFragment", () -> new SendMsgDialogFragment().show(a.getSupportFragmentManager(), "send"));
        show("VideoCommentDialogFragment", () -> new VideoCommentDialogFragment("n1").show(a.getSupportFragmentManager(), "comments"));
        // The message joins every failure line, so one failing run lists all broken cases at once.
        assertEquals(String.join("\n", failures), 0, failures.size());
    }

    /** The chart pages a sleep report shows (the report screens add them once a report arrives). */
    @Test
    public void everyReportPageOpens() {
        // No sign-in here; each page gets its data only through its newInstance arguments.
        AppCompatActivity a = (AppCompatActivity) AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), ScanPaymentActivity.class));
        // One parsed report feeds all eight pages; getResult unwraps the inner result object.
        LightSleepReportBean.Result r = GSON.fromJson("{result:{equipmentId:'L001',snoReport:[0,2,1],heartReport:[60,62,58],"
                + "breathReport:[14,15,16],actReport:[1,0,3],snoTime:5,snoCount:3,ahi:120,actTime:4,actCount:6,actIndex:250,"
                + "minHeart:'58',avgHeart:'60',maxHeart:'62',minBreath:'14',avgBreath:'15',maxBreath:'16',"
                + "toSleep:'2026-12-15 22:30:00',fellSleep:'2026-12-15 23:00:00',outSleep:'2026-12-16 06:30:00',"
                + "upSleep:'2026-12-16 07:00:00',analysisVO:{sno:['正常'],act:['正常']}}}", LightSleepReportBean.class).getResult();
        // ahi is divided by 100f, so 120 reaches the snore pages as 1.2. The plain breath and
        // heart pages take getFellSleep and getOutSleep as their span, while their Two variants
        // take getToSleep and getUpSleep.
        List<Fragment> pages = Arrays.asList(
                SnoreFragment.newInstance(r.getSnoReport(), r.getSnoTime(), r.getSnoCount(), r.getAhi() / 100f, r.getToSleep(),
                        r.getFellSleep(), r.getOutSleep(), r.getUpSleep(), r.getAnalysisVO().getSno()),
                BodyMoveFragment.newInstance(r.getActReport(), r.getActTime(), r.getActCount(), r.getActIndex() / 100, r.getToSleep(),
                        r.getFellSleep(), r.getOutSleep(), r.getUpSleep(), r.getAnalysisVO().getAct()),
                BreathFragment.newInstance(r.getBreathReport(), r.getMinBreath(), r.getAvgBreath(), r.getMaxBreath(), r.getFellSleep(), r.getOutSleep()),
                HeartFragment.newInstance(r.getHeartReport(), r.getMinHeart(), r.getAvgHeart(), r.getMaxHeart(), r.getFellSleep(), r.getOutSleep()),
                SnoreTwoFragment.newInstance(r.getSnoReport(), r.getSnoTime(), r.getSnoCount(), r.getAhi() / 100f, r.getToSleep(),
                        r.getFellSleep(), r.getOutSleep(), r.getUpSleep(), r.getAnalysisVO().getSno()),
                BodyMoveTwoFragment.newInstance(r.getActReport(), r.getActTime(), r.getActCount(), r.getActIndex() / 100, r.getToSleep(),
                        r.getFellSleep(), r.getOutSleep(), r.getUpSleep(), r.getAnalysisVO().getAct()),
                BreathTwoFragment.newInstance(r.getBreathReport(), r.getMinBreath(), r.getAvgBreath(), r.getMaxBreath(), r.getToSleep(), r.getUpSleep()),
                HeartTwoFragment.newInstance(r.getHeartReport(), r.getMinHeart(), r.getAvgHeart(), r.getMaxHeart(), r.getToSleep(), r.getUpSleep()));
        // Each page replaces whatever fills android.R.id.content, and commitNow runs the
        // transaction at once, so a crash while creating a page's view falls inside its own case,
        // named by the page class.
        for (Fragment page : pages) {
            show(page.getClass().getSimpleName(), () -> a.getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, page).commitNow());
        }
        // Fails once, listing every page that threw.
        assertEquals(String.join("\n", failures), 0, failures.size());
    }
}
