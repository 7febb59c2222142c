package com.melvelia.basesdk.device.pinpad;

/**
 * Device-level PIN pad operations. Key writes and mode changes return an int, and crypto calls
 * return bytes or a DukptCalcInfo. Several signatures order their ints unlike their notes. For
 * example, writeKey takes algorithm before keyUsage, and getMacDukpt takes dukptCalcType fifth.
 * Follow the signature.
 */
public abstract class PINPadDevice {
	/*
	 * 	写密钥，加密到pos内部存储
	 * 	keyType：密钥类型 {@link PinPadConstants.KeyType}
	 * 	keyIndex：密钥索引，根据实际参数输入
	 * 	keyUsage：密钥用途 {@link PinPadConstants.KeyUsage}
	 *	algorithm：密钥算法类型 {@link PinPadConstants.AlgorithmType}
	 *	key：密钥数据，根据不同密钥类型确定密钥长度
	 *	kcvLen：返回密钥检测值长度
	 *	kcv：返回密钥检测值
	 */
	public abstract int writeKey(int keyType, int keyIndex, int algorithm, int keyUsage, byte[] key, int kcvLen, byte[] kcv);

	/*
	 * 	写DUKPT密钥
	 * 	groupKeyIndex：密钥组索引
	 * 	groupKeyType：密钥组类型
	 * 	initKeyUsage：初始化密钥的用途
	 * 	key：密钥数据
	 * 	ksn：密钥序列号
	 * 	kcvLen：校验码长度
	 * 	kcv：返回密钥检测值
	 */
	public abstract int writeDukptKey(int groupKeyIndex, int groupKeyType, int initKeyUsage, byte[] key, byte[] ksn, int kcvLen, byte[] kcv);

	/*
	 * 	重新产生并写Dukpt密钥
	 * 	keyType：密钥类型
	 * 	keyIndex：密钥索引
	 */
	public abstract int regenDukptKey(int keyType, int keyIndex);

	/*
	 * 	进入密码输入模式(PIN输入)
	 */
	public abstract int enterPinInputMode(int keyType, boolean randomFactor, int verification, int timeout, int beepFlag, int pan, boolean flag, int num);

	/*
	 * 	退出密码输入模式
	 */
	public abstract int exitPinInputMode();

	/*
	 * 	设置键盘信息(PIN输入)
	 */
	public abstract int setKeyBoardInfo(KeyboardPosition keyboardPosition);

	/*
	 * 	获取键盘随机数(PIN输入)
	 */
	public abstract byte[] getKeyBoardRandoms();

	/*
	 * 	二次加密或解密
	 *	keyType：密钥类型
	 *	workMode：DES算法加密/解密模式，{@link PinPadConstants.WorkMode}
	 *	keyIndex：密钥索引(对应于终端密钥的索引)
	 *	srcData：加密/解密原始数据
	 */
	public abstract byte[] encrypt(int keyType, int keyIndex, int workMode, byte[] srcData);

	/**
	 * Overload without workMode. The mode used is left to the implementation.
	 */
	public abstract byte[] encrypt(int keyType, int keyIndex, byte[] srcData);

	/**
	 * Decrypt counterpart of encrypt with an explicit workMode. The overload below omits it.
	 */
	public abstract byte[] decrypt(int keyType, int keyIndex, int workMode, byte[] decData);

	public abstract byte[] decrypt(int keyType, int keyIndex, byte[] decData);

	/*
	 * DUKPT DES加密
	 *	keyType：密钥类型{@link PinPadConstants.KeyType}
	 *	workMode：DES算法加密/解密模式，{@link PinPadConstants.WorkMode}
	 *	keyIndex：密钥索引(对应于终端密钥的索引)
	 *	calMode：计算模式{@link PinPadConstants.CalcMode}
	 *	srcData：原始数据
	 */
	public abstract DukptCalcInfo encryptDukpt(int keyType, int keyIndex, int workMode, int calMode, byte[] srcData);

	/**
	 * Decrypt counterpart of encryptDukpt. The result comes back with a KSN in a DukptCalcInfo.
	 */
	public abstract DukptCalcInfo decryptDukpt(int keyType, int keyIndex, int workMode, int calMode, byte[] decData);

	/*
	 * 	获取检测值
	 * 	algorithmType：算法类型
	 * 	keyType：密钥类型
	 * 	keyIndex：密钥索引
	 */
	public abstract byte[] getCheckValue(int algorithmType, int keyType, int keyIndex);

	/**
	 * Check value for a DUKPT key. The other overload takes algorithm and key type instead of
	 * dukptMode.
	 */
	public abstract byte[] getCheckValueDukpt(int dukptMode, int keyIndex);

	/*
	 * 	清除密钥
	 */
	public abstract void clearKeyValueCaches();

	/*
	 * 	获取加密PIN卡组块
	 * 	algorithmType：密钥算法类型
	 * 	keyType：密钥类型
	 * 	pinBlockMode：PIN卡组块算法
	 * 	bankCard：银行卡片卡号，PIN卡块构建锁使用
	 */
	public abstract byte[] getPinBloclk(int algorithmType, int keyType, int pinBlockMode, byte[] bankCard);

	/*
	 * 	DUKPT获取PinBlock
	 * 	algorithmType：密钥算法类型
	 * 	keyIndex：密钥索引
	 * 	dukptMode：DUKPT中DES算法加密/解密模式{@link PinPadConstants.DukptMode}
	 * 	pinBlockMode：PIN卡组块算法{@link PinPadConstants.PinBlockMode}
	 * 	bankCard：银行卡片卡号，PIN卡块构建锁使用
	 */
	public abstract DukptCalcInfo getPinBlockDukpt(int algorithmType, int keyIndex, int dukptMode, int pinBlockMode, byte[] bankCard);

	/*
	 * 	DUKPT获取MAC(原始数据)
	 * 	dukptCalcType：DUKPT算法类型{@link PinPadConstants.KeyType}
	 * 	keyIndex：密钥索引
	 *	algorithmType：算法{@link PinPadConstants.AlgorithmType}
	 * 	dukptMode：DUKPT中DES算法加密/解密模式
	 * 	dataCalcMode：DATA基本算法模式{@link PinPadConstants.IvMode}
	 *	data：原始数据
	 */
	public abstract DukptCalcInfo getMacDukpt(int algorithmType, int keyIndex, int dukptMode, int dataCalcMode, int dukptCalcType, byte[] data);

	/*
	 * 	获取MAC
	 * 	keyType：密钥类型
	 * 	keyIndex：密钥索引
	 *	algorithm：算法
	 *	data：原始数据
	 */
	public abstract byte[] getMac(int keyType, int keyIndex, int algorithm, byte[] data);

	/*
	 * 	获取PIN输入结果密钥
	 */
	public abstract int getPinKeyValue();

	/*
	 * 	为PinPadView添加一个监听，获取加密卡片组块或者错误事件。入参是一个结构体，可以使用此接口修改里边的参数。
	 * 	修改后务必再次调用本接口，不能实时生效。
	 */
	public abstract void listenForPinBlock(PinBlockBuildInfo pinBlockBuildInfo, final OnPinPadEventListener onPinBlockEventListener, int timeout);
}
