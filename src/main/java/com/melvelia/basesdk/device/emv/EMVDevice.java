/*
 * Declares the EMV kernel interface that a device-specific subclass implements; callers get it
 * through POSDeviceManager.getEmvDevice. Its methods cover loading configuration (terminal config,
 * AIDs, CAPKs, IPK revocations, payWave reader limits, ExpressPay DRL sets), running a transaction
 * through process with an EMVTransListener, passing the host answer with setOnlineResponse, and
 * reading results as trade and script results, raw TLV data and entry-point outcomes.
 */
package com.melvelia.basesdk.device.emv;

import java.util.List;

public abstract class EMVDevice {

    public abstract void processPaywaveIUP(EMVTransData emvTransData, final EMVTransListener listener);

    public abstract int purePayGetSecondTapFlowTransResult();

    /**
     * The two process overloads differ only by the extra int arcInput; both report back through
     * the listener.
     */
    public abstract void process(EMVTransData emvTransData, int arcInput, final EMVTransListener listener);

    public abstract void process(EMVTransData emvTransData, final EMVTransListener listener);

    public abstract void processEnd();

    public abstract boolean isNeedSecondTap();

    public abstract void processSecondTap(EMVTransData emvTransData, final EMVTransListener listener);

    public abstract ScriptResult getScriptResult();

    public abstract TradeResult getTradeResult();

    /**
     * 获取内核数据
     *
     * @param tag 需要获取的tag
     * @return 包含被获取的tag
     */
    public abstract byte[] getTLV(int tag);

    /**
     * 通过tag列表获取内核数据
     *
     * @param tagList 需要获取的tag列表
     * @return 包含被获取的tag
     */
    public abstract byte[] getTLVList(int[] tagList);

    /**
     * 查询余额
     *
     * @return Balance
     */
    public abstract Balance queryECBalance(int type);

    /**
     * 设置内核数据
     *
     * @param tag   需要设置的tag
     * @param value tag对应的value
     */
    public abstract boolean setTLV(int tag, byte[] value);

    public abstract IccCardInfo getIccCardInfo();

    /**
     * Every add, remove and set method here returns a boolean whose meaning is defined by the
     * implementing subclass.
     */
    public abstract boolean setTermConfig(EMVTermConfig emvTermConfig);

    /**
     * Takes the parcelable AID record, so each parameter set on that object reaches the kernel in
     * one call.
     */
    public abstract boolean addAID(AID aid);

    public abstract List<AID> getAID();

    public abstract boolean removeAID(AID aid);

    public abstract boolean removeAllAID();

    public abstract boolean addCAPK(CAPK emvCapk);

    public abstract boolean removeCAPK(CAPK emvCapk);

    public abstract List<CAPK> getCAPK();

    public abstract boolean removeAllCAPK();

    public abstract boolean setOnlineResponse(OnlineResponse hostAnswer);

    public abstract EMVTermConfig getTermConfig();

    public abstract boolean addPaywareReaderLimit(PaywaveReaderLimit paywaveReaderLimit);

    public abstract boolean removePaywareReaderLimit(PaywaveReaderLimit paywaveReaderLimit);

    public abstract boolean removeAllPaywareReaderLimit();

    public abstract boolean addIPKRevoke(IPKRevoke ipkRevoke);

    public abstract boolean removeIPKRevoke(IPKRevoke ipkRevoke);

    public abstract boolean removeAllIPKRevoke();

    public abstract boolean expressPaySetsDRLList(List<ExpressPayDRLParam> drlParamList);

    public abstract boolean expressPaySetDefaultDRL(ExpressPayDRLParam drlParam);

    public abstract void expressPayDRLReset();

    /**
     * 获取内核输出结果
     *
     * @return EntryPointOutcomeParam
     */
    public abstract EntryPointOutcomeParam entryPointGetOutcome();

    /**
     * 获取结果输出时要求的ui提示数据
     *
     * @return EntryPointUserInterfaceReqData
     */
    public abstract EntryPointUserInterfaceReqData entryPointGetUIRequestOnOut();

    /**
     * 获取重启时要求的ui提示数据
     *
     * @return EntryPointUserInterfaceReqData
     */
    public abstract EntryPointUserInterfaceReqData entryPointGetUIRequestOnRestart();
}
