/*
 * Supports the report fragment: it fetches sleep reports, the device list and users per device,
 * and downloads a sleep report PDF into public storage. downloadUrl first asks the server for a
 * file URL and then calls downloadFile, which saves the file and registers it with the media
 * scanner and DownloadManager. getSleepReportFail is the general message channel to the view, used
 * for server errors, status notices and the download-complete notice.
 */
package com.jalrator.yjstar.report.present;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.device.bean.DeviceListBean;
import com.jalrator.yjstar.device.bean.ShareUserListBean;
import com.jalrator.yjstar.main.bean.RegulateBean;
import com.jalrator.yjstar.report.bean.LightSleepReportBean;
import com.jalrator.yjstar.report.bean.SleepReportBean;
import com.jalrator.yjstar.report.fragment.ReportFragment;
import com.jalrator.yjstar.utils.DateTimeUtils;
import com.jalrator.yjstar.utils.RxHttpManager;
import com.jalrator.yjstar.utils.Url;

import java.io.File;

import rxhttp.RxHttp;

public class ReportPresent extends BasePresent<ReportFragment> {

    AppCompatActivity mContext;

    public ReportPresent(AppCompatActivity mContext) {
        this.mContext = mContext;
    }

    //获取详细的睡眠报告
    public void getSleepReport(String devId, String sleepDate){
        // The device id and date are sent as dev_id and sleep_date, and on code 200 the report
        // data goes to getSleepReportSuccess.
        RxHttp.postJson(Url.SLEEP_REPORT)
                .add("dev_id",devId)
                .add("sleep_date",sleepDate)
                .toObservable(SleepReportBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(sleepReportBean -> {
                    if (sleepReportBean.getCode() == 200){
                        getView().getSleepReportSuccess(sleepReportBean.getData());
                    }else {
                        getView().getSleepReportFail(sleepReportBean.getMsg());
                    }
                }, throwable -> getView().showNetworkError());
    }

    //设备列表
    public void getDeviceList(int type){
        // Always requests page 1 with 100 entries, so devices beyond the first 100 are not
        // fetched. type is not sent to the server; it is handed back to getDeviceListSuccess so
        // the caller can tell which request the list answers.
        RxHttp.postJson(Url.DEVICE_LIST)
                .add("pageNum",1)
                .add("pageSize",100)
                .toObservable(DeviceListBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(deviceListBean -> {
                    if (deviceListBean.getCode() == 200){
                        getView().getDeviceListSuccess(deviceListBean.getData().getList(),type);
                    }else {
                        getView().getSleepReportFail(deviceListBean.getMsg());
                    }
                },throwable -> {
                    getView().showNetworkError();
                });
    }

    //获取浅睡报告
    public void lightSleepReport(String devId, String datetime){
        // A GET whose query string is built by concatenation, with the date first converted by
        // DateTimeUtils.timeToDayStr. Parameter assembly is off, so the token goes in the
        // Authorization header. The payload is read from getResult, not getData.
        RxHttp.get(Url.LIGHT_SLEEP_REPORT + "?equipmentId=" + devId +"&date=" + DateTimeUtils.timeToDayStr(datetime))
                .setDomainToUpdateIfAbsent()
                .setAssemblyEnabled(false)
                .addHeader("Authorization", RxHttpManager.mAccessToken)
                .toObservable(LightSleepReportBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(sleepReportBean -> {
                    if (sleepReportBean.getCode() == 200){
                        getView().lightSleepReportSuccess(sleepReportBean.getResult());
                    }else {
                        getView().getSleepReportFail(sleepReportBean.getMsg());
                    }
                }, throwable -> getView().showNetworkError());
    }

    //获取下载路径
    public void downloadUrl(String devId, String datetime){
        // Asks the server for the report file URL. For device "d1" and date string "x", the file
        // is saved as "d1_x.pdf".
        RxHttp.postJson(Url.DOWNLOAD_URL)
                .add("dev_id",devId)
                .add("sleep_date",datetime)
                .toObservable(RegulateBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(regulateBean -> {
                    if (regulateBean.getCode() == 200){
                        // Code 200 with an empty URL means there is no report, so the view gets a
                        // notice and no download starts.
                        if (!TextUtils.isEmpty(regulateBean.getData())){
                            downloadFile(regulateBean.getData(),devId + "_" + datetime + ".pdf");
                        }else {
                            getView().getSleepReportFail("暂无睡眠报告可下载");
                        }
                    }else {
                        getView().getSleepReportFail(regulateBean.getMsg());
                    }
                },throwable -> getView().showNetworkError());
    }

    //文件下载
    public void downloadFile(String url,String name){
        // Stops early when external storage is not mounted, because the target path below is on
        // public external storage.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
            getView().getSleepReportFail("SD卡不存在");
            return;
        }
        // The file is placed in the public Downloads directory, under a subfolder named after the
        // app's package name.
        String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                + "/" + mContext.getPackageName() + "/" + name;
        File file = new File(filePath);
        // An existing file with the same name is deleted first, so the download always writes a
        // fresh copy.
        if (file.exists()){
            file.delete();
        }
        // Download progress is received but ignored, so the view only hears about the final
        // result.
        RxHttp.get(url)
                .toDownloadObservable(filePath)
                .onMainProgress(progress -> {
                })
                .as(RxLife.asOnMain(mContext))
                .subscribe(s -> {
                    // The completion notice is sent through getSleepReportFail, which the view
                    // uses as a general message channel.
                    getView().getSleepReportFail("已下载至手机文档");
                    // Asks the media scanner to index the new file so it shows up in file
                    // browsers.
                    mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
                    // Registers the finished file with DownloadManager as a scannable PDF, with
                    // its size taken from the file on disk and no system notification.
                    downloadManager.addCompletedDownload(file.getName(),file.getName(),true,"application/pdf"
                            ,file.getAbsolutePath(),file.length(),false);
                },throwable -> {
                    // On a download error the view gets an empty message.
                    getView().getSleepReportFail("");
                });
    }

    //用户设备列表数据
    public void userDeviceList(String phone,int page,int pageSize){
        // The phone argument is sent in the dev_id field, together with the page number and page
        // size.
        RxHttp.postJson(Url.USER_DEVICE_LIST)
                .add("dev_id",phone)
                .add("pageNum",page)
                .add("pageSize",pageSize)
                .toObservable(ShareUserListBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(userDeviceBean -> {
                    if (userDeviceBean.getCode() == 200){
                        getView().userDeviceListSuccess(userDeviceBean.getData().getList());
                    }else {
                        getView().getSleepReportFail(userDeviceBean.getMsg());
                    }
                },throwable -> getView().showNetworkError());
    }
}
