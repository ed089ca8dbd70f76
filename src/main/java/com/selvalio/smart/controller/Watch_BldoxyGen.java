/*
 * Drives a blood-oxygen measurement on a connected watch and reads stored oxygen readings back for
 * display. GetBodOxyGenPageData queries the database for one watch address and day and packs the
 * records into page objects. Get_BldOxyGenMeasureResult works as a toggle over the static
 * TestFlag. One call sends the open command through OpenTemp and registers an L4M result listener,
 * and the next call while open only reports Close. That listener turns incoming watch frames into
 * OnOpen, OnData and OnClose events on the static mBldOxyGenListener, and a finished result clears
 * it again. TestFlag, TestCnt and that listener are shared static state, reset by InitData and the
 * two Force methods.
 */
package com.selvalio.smart.controller;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.selvalio.smart.L4M;
import com.selvalio.smart.db.database.BldOxyGenDaoImpl;
import com.selvalio.smart.db.enity.BldOxyGenData;
import com.evdeno.comm.utils.Hex;
import com.evdeno.comm.utils.TimeUtils;
import com.evdeno.tjdmain.db.DevListInfoDO;
import com.evdeno.tjdmain.devices.btv1.BtPP_CH;
import com.evdeno.tjdmain.devices.btv2.BTManager;

import java.util.ArrayList;
import java.util.List;

public class Watch_BldoxyGen {

    private static final String TAG = "Watch_BldoxyGen";

    //实例化相关的对象
    public static DevListInfoDO mDevListInfoDO = new DevListInfoDO();
    /**
     * Receives the events raised by the incoming-frame callback; it is set on each non-null call
     * of Get_BldOxyGenMeasureResult and cleared after a result frame or by
     * ForceClose_BldOxyGenMeasure.
     */
    public static BldOxyGenListener mBldOxyGenListener = null;
    static BldOxyGenDaoImpl mBldOxyGenDaoImpl;

    //***测量结果事件（主数据OnData事件还有一个参数type，包含下面的常量）
    public static final String OPENSTART = "OpenStart";//开始打开监测
    public static final String OPENOK = "OpenOK";//打开成功
    public static final String CLOSE = "Close";//关闭了监测
    public static final String START = "Start";//开始接收表返回的数据  （不含协议头）
    public static final String END = "End";//结束接收表返回的数据  （不含协议尾）
    public static final String FAIL = "Fail";//获取血氧数据失败
    public static final String RESULTDATA = "ResultData";//获取血氧数据成功
    //****错误事件返回的参数type包含下面的常量
    public static final String ERROR = "ERROR";  //错误的错误类型为下列常量
    public static final String WRONGCONNECTION = "WrongConnection"; //错误连接未建立
    public static final String ARESYNCHRONIZED = "AreSynchronized"; //表正在与手机同步中
    public static final String NOTSUPPORT = "NotSuppport"; //暂不支持此功能
    public static final String TIMEOUT = "TimerOut"; //超时无响应
    public final static  String CONNECT =  "Connect"; //手表未连接
    public final static  String CONNECTLATER =  "ConnectLater"; //连接成功，稍后再测量

    static Handler mHandler = new Handler();

    /**
     * Resets both measurement flags, so the next Get_BldOxyGenMeasureResult call opens a new
     * measurement instead of reporting Close.
     */
    public static void InitData() {
        TestFlag = 0;
        TestCnt = 0;
    }

    /**
     * 1 while a measurement has been opened and its result is awaited, 0 otherwise; it decides
     * whether the next Get_BldOxyGenMeasureResult call opens or closes, and whether an 0F@04 frame
     * is reported.
     */
    static int TestFlag = 0;
    /**
     * Counts the 0F@04 acknowledgements taken while TestFlag is 1; it is reset by InitData and by
     * a result frame.
     */
    static int TestCnt = 0;

    //血氧测量结果的监听器
    public static interface BldOxyGenListener {
        // 监测打开的返回
        public void OnOpen(String state);//打开监测的状态："OpenStart"或"OpenOK"
        // 返回监测结果
        public void OnData(String result, String data);//获取测量数据的结果：成功为"ResultData"，此时data表示测量到的数据，失败为"Fail"
        // 关闭监测
        public void OnClose(String state);//关闭监测的结果："Close"或"End"
        // 错误的返回
        public void OnErr(String err, String errValue); //获取数据错误
    }

    // 测量数据对象
    public static class BldOxyGenDiz {
        public String mBldOxyGen; //血氧数据
        public String mDate;//测量日期
        public String mMsrTime; //测量的时间
    }

    public static class BldOxyGenPageData {
        //页面要用的完整数据（和需要显示的测量记录数组）
        public String BldOxyGen;
        public List<BldOxyGenDiz> mBldOxyGenDiz;
        public String DevType;
    }

    /**
     * 查找指定mac地址在指定日期的血氧数据
     *
     * @param mac  手表地址
     * @param date 查询的日期
     * @return 页面数据，mac为空时不填充数据
     */
    public static BldOxyGenPageData GetBodOxyGenPageData(Context context, String mac, String date) {
        String strTmDate = null;
        BldOxyGenPageData onebod = new BldOxyGenPageData();
        //1.转换为数据库的日期格式
        strTmDate = TimeUtils.DateFmt_1to01(date);

        //2.查询数据
        if (mac != null) {
            mBldOxyGenDaoImpl = BldOxyGenDaoImpl.getInstance(context);
            // Records keep the order the DAO returns them in, and the first one later supplies the
            // headline value.
            List<BldOxyGenData> Listboddata = mBldOxyGenDaoImpl.getBldOxyGenData(mac, strTmDate);
            //3.list列表不为空的时候，把所有的测量记录放入podizlist中，否则为null
            if (Listboddata != null && Listboddata.size() > 0) {
                List<BldOxyGenDiz> podizlist = new ArrayList<BldOxyGenDiz>();
                for (int i = 0; i < Listboddata.size(); i++) {
                    BldOxyGenDiz tmBldOxyGenDiz = new BldOxyGenDiz();
                    BldOxyGenData mbloxydata = Listboddata.get(i);
                    tmBldOxyGenDiz.mDate = mbloxydata.getmDate();
                    tmBldOxyGenDiz.mMsrTime = mbloxydata.getmDateTime();
                    tmBldOxyGenDiz.mBldOxyGen = mbloxydata.getmBldOxyGen();
                    podizlist.add(tmBldOxyGenDiz);
                }
                // mBldOxyGenDiz therefore ends up either null or a non-empty list, never an empty
                // one.
                onebod.mBldOxyGenDiz = podizlist;
            }else onebod.mBldOxyGenDiz = null;
            //4 取第一条记录的血氧值，没有记录的时候统一赋值为“00”
            if (onebod.mBldOxyGenDiz != null && onebod.mBldOxyGenDiz.size() > 0) {
                onebod.BldOxyGen = onebod.mBldOxyGenDiz.get(0).mBldOxyGen;
            } else {
                // "00" is the placeholder for a day with no readings; with a null mac neither
                // branch runs and BldOxyGen stays null.
                onebod.BldOxyGen = "00";
            }
        }
        return onebod;
    }

    /**
     * Builds one frame from the fixed fields AB and 0F plus the single byte 4 and hands it to
     * BTManager.OCmd with a 2000 timeout; the code is returned unchanged, and the caller treats 0
     * as success and maps -1 to -4 to errors.
     */
    public static int OpenTemp() {
        String aevbuild = BtPP_CH.Build_BrltFramePkg("AB", "0F", "", Hex.GetOneValueHexStr((byte) 4));//开启测量
        int bret = BTManager.getInstance().OCmd( 0,"", new String[]{aevbuild}, 2000);
        return bret;
    }


    /**
     * 停止测量数据（不管什么状态)
     */
    public static void ForceEnd_BldOxyGenMeasure() {
        InitData(); //清空所有的状态
    }

    /**
     * 本地血氧的close按钮来关闭表的监测
     */
    public static void ForceClose_BldOxyGenMeasure() {
        // Clears TestFlag and TestCnt, so a later call opens a fresh measurement.
        ForceEnd_BldOxyGenMeasure();
        Watch_BldoxyGen.mBldOxyGenListener = null;
        // A null listener returns at once inside Get_BldOxyGenMeasureResult, so the net effect is
        // the resets done above.
        Get_BldOxyGenMeasureResult(null);
    }

    /**
     * 获取血氧的测量结果的统一入口API--监听函数，有几个状态(参见前面的静态变量)
     *
     * @param mBldOxyGenListener    监测数据返回的方法
     */
    public static void Get_BldOxyGenMeasureResult(final BldOxyGenListener mBldOxyGenListener) {
        if (mBldOxyGenListener == null) {
            return;
        }
        Watch_BldoxyGen.mBldOxyGenListener = mBldOxyGenListener;
        // A remote version of 0 is reported as CONNECT/CONNECTLATER before any flag changes,
        // although the listener has already been stored.
        if (L4M.GetRemoteVer() == 0) {
            mBldOxyGenListener.OnErr(CONNECT, CONNECTLATER);
            return;
        }
        // With no connected address the call ends silently, leaving the flags unchanged and the
        // listener stored.
        if (L4M.GetConnectedMAC() == null) return;

        //1 Button按钮动态切换
        if (TestFlag == 1) {
            TestFlag = 0;
            mBldOxyGenListener.OnClose(CLOSE);
        } else {
            TestFlag = 1;
            mBldOxyGenListener.OnOpen(OPENSTART);
            int nret = OpenTemp();
            // Any failure code drops TestFlag back to 0, so the next call tries to open again
            // rather than close.
            if (nret != 0) TestFlag = 0;
            //A 开始测量（打开监听）  测量完自动有OnClose()
            //失败的情况有以下几种
            //a.连接失败,此时连接已经断开
            if (nret == -3 || nret == -4) {
                mBldOxyGenListener.OnErr(CONNECT, WRONGCONNECTION);
            } else if (nret == -2) {   //b.同步失败
                mBldOxyGenListener.OnErr(CONNECT, ARESYNCHRONIZED);
            } else if (nret == -1) {   //c.稍后再连接
                mBldOxyGenListener.OnErr(CONNECT, CONNECTLATER);
            } else if (nret == 0) {
                //开启监听 （实际上就是等待回调)
                L4M.SetResultListener(new L4M.BTResultListenr() {
                    @Override
                    public void On_Result(String sType, String sData, Object obj) {
                        int tmdata = 0;
                        // A timeout reported this way is ignored, so the measurement stays open
                        // and keeps waiting.
                        if (sType.equals(ERROR)) {
                            if (sData.equals("TIMEOUT")) { //超时
                                return;
                            }
                        }
                        String sRec = "";
                        //1.数据合并部分
                        if (L4M.GetRemoteType() == 1) { //MA
                            sRec = "";
                            if (sData.equals("OK"))
                                return;  //返回OK时忽略
                            if (TextUtils.isEmpty(sData)) {
                                return;
                            }
                            // 转换为协议
                            sRec = BtPP_CH.Ck_PP_Brlt(1, "", sData);
                        }

                        //2.根据合成的字符串，转发事件
                        if (sRec.equals("0F@04")) { //单个#0F-04#
                            // The open acknowledgement is reported only while a measurement is
                            // open, so a late one after Close is dropped.
                            if (TestFlag == 1) {   //此时才接收处理数据
                                TestCnt += 1;
                                Watch_BldoxyGen.mBldOxyGenListener.OnOpen(OPENOK);
                            }
                        } else if (L4M.GetRemoteType() == 1 && sRec.equals("10@04") && Watch_BldoxyGen.mBldOxyGenListener != null) { //组合回执协议
                            // The result frame is decoded again from the raw hex text: byte 3
                            // equal to 4 marks a valid reading, and byte 4 carries the value.
                            byte[] bte = Hex.HexChars2Bytes(sData.toCharArray());

                            // The flags are reset before the callbacks run, so a listener reacting
                            // to OnClose sees no measurement in progress.
                            TestFlag = 0;
                            TestCnt = 0;
                            if (bte[3] == 4) {
                                // The mask reads the byte as unsigned; for example, raw 0x62 gives
                                // 98, and 0xC8 gives 200 instead of -56.
                                tmdata = bte[4] & 0xFF;
                                //1.给主界面发送OnData的通知
                                Watch_BldoxyGen.mBldOxyGenListener.OnData(RESULTDATA, String.valueOf(tmdata));
                                //2.给主界面发送CLOSE的通知
                                Watch_BldoxyGen.mBldOxyGenListener.OnClose(END);
                                // Clearing the listener makes the 10@04 branch ignore further
                                // result frames until a new call registers one.
                                Watch_BldoxyGen.mBldOxyGenListener = null;
                            } else {
                                //1.发送Fail失败通知
                                Watch_BldoxyGen.mBldOxyGenListener.OnData(FAIL, "");
                                //2.依然通知结束
                                Watch_BldoxyGen.mBldOxyGenListener.OnClose(END);
                                Watch_BldoxyGen.mBldOxyGenListener = null;
                            }

                        } else if (sType.equals(ERROR)) {
                            if (sData.equals(TIMEOUT)) { //超时

                            }
                        }
                    }
                });
            }
        }
    }

}
