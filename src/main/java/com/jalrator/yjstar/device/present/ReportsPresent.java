/*
 * Serves ReportActivity's sleep report screen: it loads a device's report for a date, the device
 * list, light sleep report data and the users a device is shared with, and it downloads a report
 * PDF. downloadUrl first asks the server for the file's address and, when one comes back, calls
 * downloadFile. downloadFile saves the file under the public Download folder and registers it with
 * the media scanner and DownloadManager. Requests are bound to mContext through RxLife, so
 * callbacks arrive on the main thread and stop with the activity. Server messages, local failure
 * texts and the download notice all reach the view through getSleepReportFail.
 */
package com.jalrator.yjstar.device.present;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.device.activity.ReportActivity;
import com.jalrator.yjstar.device.bean.DeviceListBean;
import com.jalrator.yjstar.device.bean.ShareUserListBean;
import com.jalrator.yjstar.main.bean.RegulateBean;
import com.jalrator.yjstar.report.bean.LightSleepReportBean;
import com.jalrator.yjstar.report.bean.SleepReportBean;
import com.jalrator.yjstar.utils.DateTimeUtils;
import com.jalrator.yjstar.utils.RxHttpManager;
import com.jalrator.yjstar.utils.Url;

import java.io.File;

import rxhttp.RxHttp;

public class ReportsPresent extends BasePresent<ReportActivity> {

    /**
     * Lifecycle owner for RxLife, and also the Context whose package name, broadcast and system
     * service downloadFile uses.
     */
    AppCompatActivity mContext;

    public ReportsPresent(AppCompatActivity context) {
        this.mContext = context;
    }

    /**
     * 查询报告页面
     *
     * @param devId 设备编码
     */
    public void getSleepReport(String devId, String currentDate) {
        // devId and currentDate go out as dev_id and sleep_date; getData() from a 200 reply goes
        // to getSleepReportSuccess.
        RxHttp.postJson(Url.SLEEP_REPORT)
                .add("dev_id", devId)
                .add("sleep_date", currentDate)
                .toObservable(SleepReportBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(sleepReportBean -> {
                    if (sleepReportBean.getCode() == 200) {
                        getView().getSleepReportSuccess(sleepReportBean.getData());
                    } else {
                        getView().getSleepReportFail(sleepReportBean.getMsg());
                    }
                }, throwable -> {
                    //网络错误
                    getView().showNetworkError();
                });
    }

    /**
     * 获取设备列表
     */
    public void getDeviceList(int type) {
        // Asks for page 1 with 100 items every time, and passes the caller's type back with the
        // list so the view can tell which request the reply answers.
        RxHttp.postJson(Url.DEVICE_LIST)
                .add("pageNum", 1)
                .add("pageSize", 100)
                .toObservable(DeviceListBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(sleepReportBean -> {
                    if (sleepReportBean.getCode() == 200) {
                        getView().getDeviceListSuccess(sleepReportBean.getData().getList(), type);
                    } else {
                        getView().getSleepReportFail(sleepReportBean.getMsg());
                    }
                }, throwable -> {
                    //网络错误
                    getView().showNetworkError();
                });
    }

    /**
     * 健康报告数据
     *
     * @param macId 设备id
     */
    public void lightSleepReport(String macId, String date) {
        // The query is built into the URL, with the mac id as equipmentId and the date as returned
        // by DateTimeUtils.timeToDayStr. This call turns assembly off and adds the Authorization
        // header itself, and a 200 reply passes getResult() rather than getData().
        RxHttp.get(Url.LIGHT_SLEEP_REPORT + "?equipmentId=" + macId + "&date=" + DateTimeUtils.timeToDayStr(date))
                .setDomainToUpdateIfAbsent()
                .setAssemblyEnabled(false)
                .addHeader("Authorization",RxHttpManager.mAccessToken)
                .toObservable(LightSleepReportBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(lightSleepReportResultBean -> {
                    if (lightSleepReportResultBean.getCode() == 200) {
                        getView().lightSleepReportSuccess(lightSleepReportResultBean.getResult());
                    } else {
                        getView().getSleepReportFail(lightSleepReportResultBean.getMsg());
                    }
                }, throwable -> {
                    //网络错误
                    getView().showNetworkError();
                });
    }

    /**
     * 下载报告，是否拥有报告下载链接
     *
     * @param dev        设备id
     * @param sleep_date 查询报告日期
     */
    public void downloadUrl(String dev, String sleep_date) {
        RxHttp.postJson(Url.DOWNLOAD_URL)
                .add("dev_id", dev)
                .add("sleep_date", sleep_date)
                .toObservable(RegulateBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(sleepReportBean -> {
                    // A 200 reply with empty or null data is treated as having no report and shown
                    // with a fixed message; otherwise the data is used as the download address.
                    if (sleepReportBean.getCode() == 200) {
                        // The file name joins the device id and date with an underscore: dev A1
                        // with sleep_date d gives A1_d.pdf.
                        if (!TextUtils.isEmpty(sleepReportBean.getData()))
                            downloadFile(sleepReportBean.getData(), dev + "_" + sleep_date + ".pdf");
                        else {
                            getView().getSleepReportFail("暂无睡眠报告可下载");
                        }
                    } else {
                        getView().getSleepReportFail(sleepReportBean.getMsg());
                    }
                }, throwable -> {
                    //网络错误
                    getView().showNetworkError();
                });
    }

    /**
     * 获取url下载文件，并登记到系统下载管理器。
     */
    public void downloadFile(String url, String fileName) {
        // If external storage is not mounted, no download is attempted and the view gets a message
        // instead.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            getView().getSleepReportFail("SD卡不存在");
            return;
        }
        //目标文件路径
        String destFileDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS) + "/" +
                mContext.getPackageName() + "/" +
                fileName;
        //在/Download/包名/文件名
        final File file = new File(destFileDir);
        // Any existing file with the same name is removed first, so the download writes a fresh
        // copy at that path.
        if (file.exists()) {
            //如果文件已经存在，先删除
            file.delete();
        }
        // The File object is created before the download, so file.length() in the success handler
        // reads the size of the finished file.
        RxHttp.get(url)
                .toDownloadObservable(destFileDir)
                .onMainProgress(progress -> {
                    //进度监听
                })
                .as(RxLife.asOnMain(mContext))
                .subscribe(result -> {
                    // The completion notice goes to the view through getSleepReportFail before the
                    // file is announced to the scanner and DownloadManager.
                    getView().getSleepReportFail("已下载至手机文档");
                    //更新广播，通知手机相册刷新
                    mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    //为系统下载管理器添加刚刚下载完成的任务，否则文件管理和图库看不到
                    DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
                    // This runs only after the download succeeded, so the path already holds the
                    // whole file when its length is read and it is added as a completed download.
                    downloadManager.addCompletedDownload(
                            file.getName(),
                            //描述
                            file.getName(),
                            //是否使用媒体扫描仪扫描文件。如果true媒体扫描器会在媒体数据库中注册文件，使它们在其他媒体应用程序中可用。
                            true,
                            //文件的mime类型
                            "application/pdf",
                            //文件的绝对路径
                            file.getAbsolutePath(),
                            //文件长度（以字节为单位）
                            file.length(),
                            //是否显示下载完成通知
                            false);
                }, throwable -> {
                    // A failed download passes an empty string to getSleepReportFail.
                    getView().getSleepReportFail("");
                });
    }

    /**
     * 健康报告 查询设备分享用户列表
     * @param dev_id
     * @param pageNum
     * @param pageSize
     */
    public void userDeviceList(String dev_id,int pageNum,int pageSize){
        // Pages through the users the device is shared with. A 200 reply passes data.list to
        // userDeviceListSuccess, and other codes go to getSleepReportFail.
        RxHttp.postJson(Url.USER_DEVICE_LIST)
                .add("dev_id",dev_id)
                .add("pageNum",pageNum)
                .add("pageSize",pageSize)
                .toObservable(ShareUserListBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(shareUserListBean -> {
                    if(shareUserListBean.getCode() == 200){
                        getView().userDeviceListSuccess(shareUserListBean.getData().getList());
                    }else{
                        getView().getSleepReportFail(shareUserListBean.getMsg());
                    }
                },throwable -> {
                    getView().showNetworkError();
                });
    }
}
