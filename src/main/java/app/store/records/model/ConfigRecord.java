/*
 * Holds one snapshot of app settings: boxed Boolean switches plus String ids, numbers and series,
 * with setters that store into a field and getters that return one. Many fields sit behind several
 * differently named methods; for example textA is written by setTextA, setKey, setName and
 * setSettingKey and read by getTextA, getConfigName and getKey, so changing one field changes
 * every getter that reads it. Boolean fields start as null and the Boolean getters return them
 * unchanged, apart from isHideEmptyNotes; unboxing a null Boolean, as in if
 * (record.isGuestMode()), throws NullPointerException unless callers compare with
 * Boolean.TRUE.equals. Some text setters turn null into "" and some getters fall back to "", while
 * others pass null straight through, so whether a caller sees null depends on which setter and
 * getter pair it uses.
 */
package app.store.records.model;

public class ConfigRecord
{
	private Boolean flagA;
	private Boolean flagA0;
	private Boolean flagB;
	private Boolean flagB0;
	private Boolean flagC;
	private Boolean flagC0;
	/**
	 * Written by setFlagD and setShowProductBySortOrderForPurchase and read by getFlagD and
	 * isShowPurchaseProductBySortOrder; the similarly named isShowProductBySortOrder reads
	 * showProductBySortOrder instead.
	 */
	private Boolean flagD;
	/**
	 * Written by setTextD0, which turns null into "", and by setOrderId, which stores null as
	 * given; its one reader, getOrderImportSheetId, returns "" for null, so callers get "" rather
	 * than null whichever setter ran.
	 */
	private String textD0;
	private Boolean flagE;
	/**
	 * Written by setTextE0 (null becomes "") and setProductImportId (stored as given);
	 * getProductImportId returns "" for null but getProductImportSheetId returns the field as is,
	 * so after setProductImportId(null) the first gives "" and the second null.
	 */
	private String textE0;
	private Boolean flagF;
	private String textF0;
	private Boolean flagG;
	private String textG0;
	private Boolean flagH;
	private String textH0;
	private Boolean flagI;
	private String textI0;
	/**
	 * One switch behind six getters: getPurchaseUnitOfMeasurementShown, getColumnSettings,
	 * isPurchaseUnitOfMeasurement, isUnitEnabled, isUnitOfMeasurementEnabled and
	 * isUnitOfMeasurementShown, written by setFlagJ and setPurchaseUnitOfMeasurement.
	 * isUnitOfMeasurement and isShowUnit read unitOfMeasurement instead, so the two groups can
	 * disagree.
	 */
	private Boolean flagJ;
	private String textJ0;
	/**
	 * Written by setFlagK and setPurchaseVolumeVisible; read by getPurchaseVolumeShown,
	 * isLitreTotalShown and isPurchaseVolumeVisible, while isShowTotalVolume and the other volume
	 * getters read volumeVisible.
	 */
	private Boolean flagK;
	/**
	 * Public, so any class can assign null here directly and bypass the null-to-"" step in
	 * setTextK0; getTextK0 still returns "" in that case and when the field was never set.
	 */
	public String textK0;
	/**
	 * Written by setFlagL and setPurchaseTotalQtyVisible; read by getPurchaseTotalQtyShown,
	 * isPurchaseTotalQtyVisible, isQtyTotalShown and isTotalQuantityEnabled. isTotalQtyEnabled, by
	 * contrast, reads totalQtyVisible.
	 */
	private Boolean flagL;
	/**
	 * Package-private, like flagM0, flagN0, textQ0, flagR0, flagS0, flagT0, flagU0 and flagX0, so
	 * other classes in app.store.records.model can read or write it without going through an
	 * accessor.
	 */
	Boolean flagL0;
	private Boolean flagM;
	Boolean flagM0;
	/**
	 * Written by setFlagN and setOrderIdEnabled; read by getOrderIdShown, getOrderIdEnabled,
	 * isOrderIdEnabled, isOrderIdShown, isOrderNumberEnabled, isPurchaseIdEnabled,
	 * isPurchaseIdShown, isPurchaseOrderId, isShareOrderId, isShowOrderId and isShowPurchaseId, so
	 * sales and purchase id display switch together. isOrderNumberShown and showOrderId read
	 * salesOrderId instead.
	 */
	private Boolean flagN;
	Boolean flagN0;
	private Boolean flagO;
	/**
	 * Public like textK0, so direct assignment can skip the null check in setTextO0; getTextO0
	 * returns "" whenever the field holds null.
	 */
	public String textO0;
	private Boolean flagP;
	private String textP0;
	/**
	 * Written by setFlagQ and setPurchaseRowAmount; read by getPurchaseRowAmount,
	 * isItemAmountEnabled, isPurchaseRowAmountVisible, isRowAmountEnabled, isShareItemAmount and
	 * isShowItemAmount. isRowAmountVisible, despite the close name, reads rowAmountVisible.
	 */
	private Boolean flagQ;
	String textQ0;
	/**
	 * Written by setFlagR and setPurchaseTotalAmount; read by isPurchaseTotalAmountVisible and
	 * isShareTotalAmount, whereas isShareTotals reads totalAmountVisible.
	 */
	private Boolean flagR;
	Boolean flagR0;
	/**
	 * Written by setFlagS and setPurchaseTotalWeight; read by getPurchaseTotalWeightVisible,
	 * getPurchaseTotalWeightShown and isPurchaseTotalWeight, while isShowTotalWeight and its group
	 * read totalWeightVisible.
	 */
	private Boolean flagS;
	Boolean flagS0;
	private Boolean flagT;
	Boolean flagT0;
	private Boolean flagU;
	/**
	 * setFlagU0 writes here, but getFlagU0 returns addStockOnPurchaseOrder, so a value stored here
	 * can be read only from the field itself.
	 */
	Boolean flagU0;
	private Boolean flagV;
	private String textV0;
	private Boolean flagW;
	private String textW0;
	private Boolean flagX;
	Boolean flagX0;
	private Boolean flagY;
	private Boolean flagY0;
	private Boolean flagZ;
	private Boolean flagZ0;
	/**
	 * Setting name: written by setTextA, setKey, setName and setSettingKey, whichever ran last,
	 * and read by getTextA, getConfigName and getKey; no null check on either side, so it reads
	 * back null until one setter runs.
	 */
	private String textA;
	private Boolean optionA0;
	private Boolean optionA1;
	/**
	 * Setting value: written by setTextB, setSettingValue and setValue and read by getTextB,
	 * getConfigValue and getValue, all without null handling.
	 */
	private String textB;
	private Boolean optionB0;
	private Boolean optionB1;
	/**
	 * Written by setTextC (null becomes "") and setInwardIdNumber (stored as given). getTextC
	 * falls back to "" but getIdSuffix and getInwardNumber return the field as is, so after
	 * setInwardIdNumber(null) getTextC gives "" while getInwardNumber gives null.
	 */
	private String textC;
	private Boolean optionC0;
	private Boolean optionC1;
	/**
	 * Written by setTextD, setInwardIdSeries and setInwardSeries; read by getTextD, getIdPrefix
	 * and getInwardSeries, all as stored.
	 */
	private String textD;
	private Boolean optionD0;
	private Boolean optionD1;
	/**
	 * Written by setTextE and setOutwardIdNumber; read by getTextE, getCodeSuffix and
	 * getOutwardNumber, so the code suffix and the outward number are one value.
	 */
	private String textE;
	private Boolean optionE0;
	/**
	 * Written by setTextF and setOutwardIdSeries; read by getTextF, getCodePrefix and
	 * getOutwardSeries, so the code prefix and the outward series are one value.
	 */
	private String textF;
	private Boolean optionF0;
	private String textG;
	private Boolean optionG0;
	/**
	 * Written by setTextH and setDateFormat; getDateFormat is its only reader and returns null
	 * until one of them runs.
	 */
	private String textH;
	private Boolean optionH0;
	private String textI;
	/**
	 * setOptionI0 writes here, while getOptionI0 returns printerConfigured, the field
	 * setPrinterConfiguration writes.
	 */
	private Boolean optionI0;
	private String textJ;
	private Boolean optionJ0;
	/**
	 * Written by setTextK (null becomes "") and setOrdersSpreadsheetId (stored as given); getTextK
	 * falls back to "" but getOrderSheetId and getSpreadsheetId return it unchanged and can give
	 * null.
	 */
	private String textK;
	private Boolean optionK0;
	private String textL;
	private Boolean optionL0;
	/**
	 * Written by setTextM (null becomes "") and setOrdersProductSheetId (stored as given);
	 * getTextM falls back to "" while getOrderProductSheetId can return null.
	 */
	private String textM;
	private Boolean optionM0;
	/**
	 * Written by setTextN and setSalesOrderNumber, both without a null check; getOrderIndex reads
	 * it too, so the order index and the sales order number are one value.
	 */
	private String textN;
	private Boolean optionN0;
	/**
	 * Written by setTextO and setSalesOrderSeries; getOrderNumber, getOrderPrefix and
	 * getSalesOrderSeries all read it, so the number and the prefix they report are the same
	 * string.
	 */
	private String textO;
	private Boolean optionO0;
	/**
	 * Written by setTextP and setPurchaseOrderSeries; read by both getPurchaseOrderPrefix and
	 * getPurchaseOrderSeries.
	 */
	private String textP;
	private Boolean optionP0;
	/**
	 * Written by setTextQ and setPurchaseOrderNumber; getPurchaseOrderNumber returns it as stored,
	 * null included.
	 */
	private String textQ;
	private Boolean optionQ0;
	private Boolean optionR;
	private Boolean optionR0;
	private Boolean optionS;
	private Boolean optionS0;
	private Boolean optionT;
	private Boolean optionT0;
	private Boolean optionU;
	private Boolean optionU0;
	private Boolean optionV;
	private Boolean optionV0;
	private Boolean optionW;
	private Boolean optionW0;
	private Boolean optionX;
	private Boolean optionX0;
	private Boolean optionY;
	private Boolean optionY0;
	private Boolean optionZ;
	private Boolean optionZ0;

	public ConfigRecord()
	{
		
	}
	
	/**
	 * Stores null as given; getSalesOrderNumber then returns that null, unlike the text getters that
	 * substitute "".
	 */
	public void setTextN(String text)
	{
		textN = text;
	}
	
	public void setFlagB(Boolean flag)
	{
		flagB = flag;
	}
	
	public void setOptionS(Boolean flag)
	{
		optionS = flag;
	}
	
	public void setTextD0(String text)
	{
		// The null check keeps this path from storing null; setOrderId assigns the same field with
		// no check.
		if (text == null)
		{
			textD0 = "";
		}
		else
		{
			textD0 = text;
		}
	}
	
	public void setTextK0(String text)
	{
		if (text == null)
		{
			textK0 = "";
		}
		else
		{
			textK0 = text;
		}
	}
	
	public Boolean getOptionY()
	{
		return optionY;
	}
	
	public void setTextP0(String text)
	{
		if (text == null)
		{
			textP0 = "";
		}
		else
		{
			textP0 = text;
		}
	}
	
	/**
	 * Reads salesOrderId, which only setSalesOrderIdEnabled writes; getOrderIdEnabled and the
	 * other order-id getters read flagN, so the two switches are independent.
	 */
	public Boolean getSalesOrderIdEnabled()
	{
		return salesOrderId;
	}
	
	public void setFlagY0(Boolean flag)
	{
		flagY0 = flag;
	}
	
	public void setOptionA1(Boolean flag)
	{
		optionA1 = flag;
	}
	
	public void setFlagN(Boolean flag)
	{
		flagN = flag;
	}
	
	public String getOrderImportSheetId()
	{
		// The "" fallback covers both an unset field and a null stored through setOrderId.
		return textD0 != null ? textD0 : "";
	}
	
	public void setOptionR(Boolean flag)
	{
		optionR = flag;
	}
	
	public String getTextK0()
	{
		return textK0 != null ? textK0 : "";
	}
	
	public Boolean getOptionU()
	{
		return optionU;
	}
	
	public Boolean getOptionS()
	{
		return optionS;
	}
	
	public Boolean getManageInventory()
	{
		return manageInventory;
	}
	
	public String getTextG()
	{
		return textG;
	}
	
	public Boolean getOptionZ()
	{
		return optionZ;
	}
	
	public Boolean getShowFirmName()
	{
		return showFirmName;
	}
	
	public String getTextP0()
	{
		return textP0 != null ? textP0 : "";
	}
	
	public Boolean getShowFirmSignature()
	{
		return showFirmSignature;
	}
	
	public Boolean getOptionW()
	{
		return optionW;
	}
	
	public void setOptionF0(Boolean flag)
	{
		optionF0 = flag;
	}
	
	public Boolean getOptionX()
	{
		return optionX;
	}
	
	public String getTextQ0()
	{
		return textQ0 != null ? textQ0 : "";
	}
	
	public Boolean getOptionV()
	{
		return optionV;
	}
	
	public String getTextD()
	{
		return textD;
	}
	
	public Boolean getFlagM0()
	{
		return flagM0;
	}
	
	public String getTextC()
	{
		return textC != null ? textC : "";
	}
	
	public Boolean getShowUnitOfMeasurement()
	{
		return unitOfMeasurement;
	}
	
	public Boolean getFlagY0()
	{
		return flagY0;
	}
	
	public Boolean getOptionA0()
	{
		return optionA0;
	}
	
	public Boolean getAutoPopulateProductCode()
	{
		return autoPopulateProductCode;
	}
	
	public Boolean getFlagY()
	{
		return flagY;
	}
	
	public void setFlagC(Boolean flag)
	{
		flagC = flag;
	}
	
	public Boolean getFlagW()
	{
		return flagW;
	}
	
	public void setFlagD(Boolean flag)
	{
		flagD = flag;
	}
	
	public Boolean getFlagU()
	{
		return flagU;
	}
	
	public String getTextV0()
	{
		return textV0;
	}
	
	public Boolean getOrderIdShown()
	{
		return flagN;
	}
	
	public Boolean getOptionR()
	{
		return optionR;
	}
	
	public Boolean getOptionD0()
	{
		return optionD0;
	}
	
	public Boolean getDeductStockOrderCreate()
	{
		return deductStockOnOrderCreate;
	}
	
	public Boolean getFlagZ()
	{
		return flagZ;
	}
	
	public String getTextM()
	{
		return textM != null ? textM : "";
	}
	
	public Boolean getFlagT()
	{
		return flagT;
	}
	
	public Boolean getFlagU0()
	{
		// Returns addStockOnPurchaseOrder, not flagU0, so it tracks setAddStockPurchaseOrder and
		// ignores setFlagU0.
		return addStockOnPurchaseOrder;
	}
	
	public String getTextK()
	{
		return textK != null ? textK : "";
	}
	
	public Boolean getFlagX()
	{
		return flagX;
	}
	
	public Boolean getFlagR0()
	{
		return flagR0;
	}
	
	public void setFlagL(Boolean flag)
	{
		flagL = flag;
	}
	
	public Boolean getOptionB0()
	{
		return optionB0;
	}
	
	public Boolean getFlagN0()
	{
		return flagN0;
	}
	
	public void setFlagS(Boolean flag)
	{
		flagS = flag;
	}
	
	public Boolean getOptionC0()
	{
		return optionC0;
	}
	
	public void setFlagL0(Boolean flag)
	{
		flagL0 = flag;
	}
	
	public String getTextF0()
	{
		return textF0 != null ? textF0 : "";
	}
	
	public Boolean getFlagB()
	{
		return flagB;
	}
	
	public void setTextL(String text)
	{
		if (text == null)
		{
			textL = "";
		}
		else
		{
			textL = text;
		}
	}
	
	public Boolean getFlagE()
	{
		return flagE;
	}
	
	public void setTextA(String text)
	{
		textA = text;
	}
	
	public void setOptionY(Boolean flag)
	{
		optionY = flag;
	}
	
	public void setTextB(String text)
	{
		textB = text;
	}
	
	public void setFlagO(Boolean flag)
	{
		flagO = flag;
	}
	
	public void setTextO0(String text)
	{
		if (text == null)
		{
			textO0 = "";
		}
		else
		{
			textO0 = text;
		}
	}
	
	public Boolean getOptionF0()
	{
		return optionF0;
	}
	
	public void setTextI(String text)
	{
		if (text == null)
		{
			textI = "";
		}
		else
		{
			textI = text;
		}
	}
	
	public void setFlagT0(Boolean flag)
	{
		flagT0 = flag;
	}
	
	public void setOptionT(Boolean flag)
	{
		optionT = flag;
	}
	
	public Boolean getOptionH0()
	{
		return optionH0;
	}
	
	public void setTextG(String text)
	{
		textG = text;
	}
	
	public void setOptionW(Boolean flag)
	{
		optionW = flag;
	}
	
	public void setTextQ0(String text)
	{
		if (text == null)
		{
			textQ0 = "";
		}
		else
		{
			textQ0 = text;
		}
	}
	
	public void setOptionX(Boolean flag)
	{
		optionX = flag;
	}
	
	public Boolean getOptionT()
	{
		return optionT;
	}
	
	public void setOptionV(Boolean flag)
	{
		optionV = flag;
	}
	
	public void setFlagP(Boolean flag)
	{
		flagP = flag;
	}
	
	public void setFlagM0(Boolean flag)
	{
		flagM0 = flag;
	}
	
	public void setTextV0(String text)
	{
		textV0 = text;
	}
	
	public void setFlagA(Boolean flag)
	{
		flagA = flag;
	}
	
	public void setTextM(String text)
	{
		if (text == null)
		{
			textM = "";
		}
		else
		{
			textM = text;
		}
	}
	
	public Boolean getFlagD()
	{
		return flagD;
	}
	
	public void setTextK(String text)
	{
		if (text == null)
		{
			textK = "";
		}
		else
		{
			textK = text;
		}
	}
	
	public Boolean getShowBarcode()
	{
		return showBarcode;
	}
	
	public String getTextL()
	{
		return textL != null ? textL : "";
	}
	
	public Boolean getShowProductDescription()
	{
		return showProductDescription;
	}
	
	public String getTextA()
	{
		return textA;
	}
	
	public String getProductImportId()
	{
		return textE0 != null ? textE0 : "";
	}
	
	public String getTextB()
	{
		return textB;
	}
	
	public String getTextJ()
	{
		return textJ != null ? textJ : "";
	}
	
	public void setTextW0(String text)
	{
		if (text == null)
		{
			textW0 = "";
		}
		else
		{
			textW0 = text;
		}
	}
	
	public Boolean getOptionE0()
	{
		return optionE0;
	}
	
	public String getTextO0()
	{
		return textO0 != null ? textO0 : "";
	}
	
	public void setOptionT0(Boolean flag)
	{
		optionT0 = flag;
	}
	
	public void setTextJ(String text)
	{
		if (text == null)
		{
			textJ = "";
		}
		else
		{
			textJ = text;
		}
	}
	
	public Boolean getPurchaseRowAmount()
	{
		return flagQ;
	}
	
	public void setTextQ(String text)
	{
		textQ = text;
	}
	
	public void setTextP(String text)
	{
		textP = text;
	}
	
	public Boolean getPurchaseTotalQtyShown()
	{
		return flagL;
	}
	
	public void setTextO(String text)
	{
		textO = text;
	}
	
	public Boolean getOptionM0()
	{
		return optionM0;
	}
	
	public Boolean getOptionR0()
	{
		return optionR0;
	}
	
	public Boolean getOptionW0()
	{
		return optionW0;
	}
	
	public String getTextI()
	{
		return textI != null ? textI : "";
	}
	
	public void setFlagS0(Boolean flag)
	{
		flagS0 = flag;
	}
	
	public void setFlagE(Boolean flag)
	{
		flagE = flag;
	}
	
	public void setOptionJ0(Boolean flag)
	{
		optionJ0 = flag;
	}
	
	public void setOptionI0(Boolean flag)
	{
		optionI0 = flag;
	}
	
	public Boolean getGuestMode()
	{
		return guestMode;
	}
	
	public void setOptionD1(Boolean flag)
	{
		optionD1 = flag;
	}
	
	public void setOptionH0(Boolean flag)
	{
		optionH0 = flag;
	}
	
	public void setOptionG0(Boolean flag)
	{
		optionG0 = flag;
	}
	
	public void setOptionK0(Boolean flag)
	{
		optionK0 = flag;
	}
	
	public void setFlagH(Boolean flag)
	{
		flagH = flag;
	}
	
	public Boolean getOptionA1()
	{
		return optionA1;
	}
	
	public Boolean getOrderIdEnabled()
	{
		return flagN;
	}
	
	public void setFlagF(Boolean flag)
	{
		flagF = flag;
	}
	
	public void setFlagG(Boolean flag)
	{
		flagG = flag;
	}
	
	public void setOptionE0(Boolean flag)
	{
		optionE0 = flag;
	}
	
	public void setFlagQ(Boolean flag)
	{
		flagQ = flag;
	}
	
	public void setFlagU0(Boolean flag)
	{
		flagU0 = flag;
	}
	
	public void setFlagR(Boolean flag)
	{
		flagR = flag;
	}
	
	public void setFlagR0(Boolean flag)
	{
		flagR0 = flag;
	}
	
	public String getTextF()
	{
		return textF;
	}
	
	public void setFlagN0(Boolean flag)
	{
		flagN0 = flag;
	}
	
	public String getTextE()
	{
		return textE;
	}
	
	public void setTextH0(String text)
	{
		textH0 = text;
	}
	
	public void setFlagJ(Boolean flag)
	{
		flagJ = flag;
	}
	
	public void setFlagK(Boolean flag)
	{
		flagK = flag;
	}
	
	public String getTextG0()
	{
		return textG0;
	}
	
	public Boolean getOptionJ0()
	{
		return optionJ0;
	}
	
	public String getTextH0()
	{
		return textH0;
	}
	
	public Boolean getOptionI0()
	{
		// Returns printerConfigured, the same value as isPrinterConfigured and the other printer
		// getters; a value passed to setOptionI0 does not show up here.
		return printerConfigured;
	}
	
	public void setOptionU(Boolean flag)
	{
		optionU = flag;
	}
	
	public Boolean getOptionD1()
	{
		return optionD1;
	}
	
	public void setTextH(String text)
	{
		textH = text;
	}
	
	public void setOptionZ(Boolean flag)
	{
		optionZ = flag;
	}
	
	public void setFlagZ0(Boolean flag)
	{
		flagZ0 = flag;
	}
	
	public Boolean getOptionG0()
	{
		return optionG0;
	}
	
	public Boolean getOptionK0()
	{
		return optionK0;
	}
	
	public void setTextD(String text)
	{
		textD = text;
	}
	
	public String getTextW0()
	{
		return textW0 != null ? textW0 : "";
	}
	
	public void setTextC(String text)
	{
		if (text == null)
		{
			textC = "";
		}
		else
		{
			textC = text;
		}
	}
	
	public Boolean getShowProductCode()
	{
		return showProductCode;
	}
	
	public Boolean getOptionC1()
	{
		return optionC1;
	}
	
	public Boolean getFlagC()
	{
		// Returns showProductBySortOrder, written by setShowProductBySortOrder, not flagC, so
		// setFlagC(true) leaves this result unchanged.
		return showProductBySortOrder;
	}
	
	public void setOptionA0(Boolean flag)
	{
		optionA0 = flag;
	}
	
	public void setFlagY(Boolean flag)
	{
		flagY = flag;
	}
	
	public void setTextF(String text)
	{
		textF = text;
	}
	
	public void setFlagW(Boolean flag)
	{
		flagW = flag;
	}
	
	public void setTextE(String text)
	{
		textE = text;
	}
	
	public void setFlagU(Boolean flag)
	{
		flagU = flag;
	}
	
	public void setTextF0(String text)
	{
		if (text == null)
		{
			textF0 = "";
		}
		else
		{
			textF0 = text;
		}
	}
	
	public void setFlagV(Boolean flag)
	{
		flagV = flag;
	}
	
	public void setOptionD0(Boolean flag)
	{
		optionD0 = flag;
	}
	
	public void setTextE0(String text)
	{
		if (text == null)
		{
			textE0 = "";
		}
		else
		{
			textE0 = text;
		}
	}
	
	public void setFlagZ(Boolean flag)
	{
		flagZ = flag;
	}
	
	public Boolean getOptionX0()
	{
		return optionX0;
	}
	
	public void setFlagT(Boolean flag)
	{
		flagT = flag;
	}
	
	public void setFlagX(Boolean flag)
	{
		flagX = flag;
	}
	
	public void setOptionM0(Boolean flag)
	{
		optionM0 = flag;
	}
	
	public void setOptionB0(Boolean flag)
	{
		optionB0 = flag;
	}
	
	public Boolean getOptionN0()
	{
		return optionN0;
	}
	
	public void setOptionC0(Boolean flag)
	{
		optionC0 = flag;
	}
	
	public void setOptionW0(Boolean flag)
	{
		optionW0 = flag;
	}
	
	public Boolean getOptionU0()
	{
		return optionU0;
	}
	
	public void setFlagX0(Boolean flag)
	{
		flagX0 = flag;
	}
	
	public void setFlagI(Boolean flag)
	{
		flagI = flag;
	}
	
	public void setFlagM(Boolean flag)
	{
		flagM = flag;
	}
	
	public void setTextJ0(String text)
	{
		textJ0 = text;
	}
	
	public void setTextI0(String text)
	{
		textI0 = text;
	}
	
	public void setTextG0(String text)
	{
		textG0 = text;
	}
	
	public String getBankTransactionNumber()
	{
		return textJ0;
	}
	
	public String getBankTransactionSeries()
	{
		return textI0;
	}
	
	public void setFlagC0(Boolean flag)
	{
		flagC0 = flag;
	}
	
	public void setOptionY0(Boolean flag)
	{
		optionY0 = flag;
	}
	
	public Boolean getOptionZ0()
	{
		return optionZ0;
	}
	
	public void setFlagB0(Boolean flag)
	{
		flagB0 = flag;
	}
	
	public Boolean getOptionY0()
	{
		return optionY0;
	}
	
	public Boolean getPurchaseTotalWeightVisible()
	{
		return flagS;
	}
	
	public void setOptionC1(Boolean flag)
	{
		optionC1 = flag;
	}
	
	public void setOptionB1(Boolean flag)
	{
		optionB1 = flag;
	}
	
	public void setOptionS0(Boolean flag)
	{
		optionS0 = flag;
	}
	
	public Boolean getOptionB1()
	{
		return optionB1;
	}
	
	public Boolean getFlagP()
	{
		// Returns commissionModule, written by setCommissionModule; setFlagP writes flagP, which
		// this getter does not read.
		return commissionModule;
	}
	
	public void setOptionP0(Boolean flag)
	{
		optionP0 = flag;
	}
	
	public void setOptionN0(Boolean flag)
	{
		optionN0 = flag;
	}
	
	public Boolean getOptionS0()
	{
		return optionS0;
	}
	
	public void setOptionQ0(Boolean flag)
	{
		optionQ0 = flag;
	}
	
	public Boolean getOptionP0()
	{
		return optionP0;
	}
	
	public void setOptionR0(Boolean flag)
	{
		optionR0 = flag;
	}
	
	public Boolean getOptionL0()
	{
		return optionL0;
	}
	
	public Boolean getOptionT0()
	{
		return optionT0;
	}
	
	public Boolean getOptionQ0()
	{
		return optionQ0;
	}
	
	public void setOptionZ0(Boolean flag)
	{
		optionZ0 = flag;
	}
	
	public void setFlagA0(Boolean flag)
	{
		flagA0 = flag;
	}
	
	public Boolean getPurchaseVolumeShown()
	{
		return flagK;
	}
	
	public Boolean getPurchaseUnitOfMeasurementShown()
	{
		return flagJ;
	}
	
	public Boolean getFlagZ0()
	{
		return flagZ0;
	}
	
	public void setOptionX0(Boolean flag)
	{
		optionX0 = flag;
	}
	
	public void setOptionV0(Boolean flag)
	{
		optionV0 = flag;
	}
	
	public void setOptionO0(Boolean flag)
	{
		optionO0 = flag;
	}
	
	public void setOptionU0(Boolean flag)
	{
		optionU0 = flag;
	}
	
	public void setOptionL0(Boolean flag)
	{
		optionL0 = flag;
	}
	
	public Boolean getOptionV0()
	{
		return optionV0;
	}
	
	// Accepts a value but stores nothing.
	public void setIgnoredFlag(Boolean flag)
	{
	}
	
	// Accepts a value but stores nothing.
	public void setIgnoredText(String text)
	{
	}

	/**
	 * Named settings fields. Several getters below read a field other than the one their name
	 * suggests, for example getAdditionalAttributeSheetId returns productAttributesSheetId, so
	 * follow the return statement to its field before changing a setter.
	 */
	private String additionalAttributeSheetId;
	private String attributeSheetId;
	private String codePrefix;
	private String codeSuffix;
	private Boolean columnSettings;
	private Boolean commentEnabled;
	private String commentOption;
	private String commentSetting;
	private String commentTitle;
	private String commissionSheetId;
	private Boolean compactReceipt;
	/**
	 * Written only by setCustomerAdditionalAttributesId and read by both getAttributeSheetId and
	 * getCustomerAttributesSheetId.
	 */
	private String customerAttributesSheetId;
	private String customerSheetId;
	private String firmName;
	private Boolean flagLowerR;
	private Boolean flagLowerS;
	private Boolean flagLowerT;
	private Boolean flagLowerV;
	private Boolean flagLowerW;
	private Boolean flagLowerX;
	private String idPrefix;
	private String idSuffix;
	private String inventorySheetId;
	private String languageSheetId;
	private Boolean largeText;
	private Boolean mediumReceipt;
	private Boolean normalText;
	private String orderIndex;
	private String orderNumber;
	private String orderPrefix;
	private String orderSeries;
	private String passCode;
	private String prefix;
	private Boolean priceDisplayMode;
	private Boolean printFirstCopy;
	private Boolean printSecondCopy;
	private Boolean printStyleDefault;
	private Boolean printStyleNarrow;
	private Boolean printStyleWide;
	private Boolean printThirdCopy;
	private String productAttributesSheetId;
	private Boolean productFilterFlag;
	private String productSheetId;
	private String purchaseOrderPrefix;
	private Boolean purchaseWithRate;
	/**
	 * Written by setSecondLanguageSpreadsheetId and read by both getLanguageSheetId and
	 * getSecondaryLanguageSheetId.
	 */
	private String secondaryLanguageSheetId;
	private Boolean showCompanyDetails;
	private Boolean smallText;
	private String spreadsheetId;
	private Boolean stockCategoryNameFlag;
	private Boolean stockProductCodeFlag;
	private String tierPriceSheetId;
	private Boolean wideReceipt;
	private Boolean addStockOnPurchase;
	/**
	 * Written only by setAddStockPurchaseOrder; read by getFlagU0, isAddStockOnPurchase,
	 * isAddStockOnPurchaseOrder and isStockTrackingEnabled, so all four report one switch.
	 */
	private Boolean addStockOnPurchaseOrder;
	/**
	 * Written by setAllowPreOrder; isAllowPreOrder, isNegativeStockAllowed,
	 * isOrderOnLowStockAllowed and isOrderWithoutStockAllowed all return it, so these four always
	 * agree.
	 */
	private Boolean allowPreOrder;
	private Boolean alternatePrinter;
	private Boolean amountEnabled;
	private Boolean amountShown;
	private Boolean amountVisible;
	private Boolean attributeShown;
	private Boolean autoCodeEnabled;
	private Boolean autoPopulateCustomerCode;
	private Boolean autoPopulateProductCode;
	private Boolean barcodeEnabled;
	private Boolean barcodeShown;
	private Boolean businessInfoEnabled;
	private Boolean catalogCodeEnabled;
	private Boolean categoryShown;
	private Boolean categoryVisible;
	private Boolean codeEnabled;
	private Boolean codeVisible;
	private Boolean commissionEnabled;
	private Boolean commissionModule;
	private Boolean companyDetailsEnabled;
	private Boolean companyInfoEnabled;
	private Boolean companyLogoEnabled;
	private Boolean configurationEnabled;
	private Boolean customRateEnabled;
	private Boolean deductStock;
	/**
	 * Written by setDeductStockOrderCreate; read by getDeductStockOrderCreate, isDeductStock,
	 * isDeductStockOnOrderCreate, isStockDeductOnSave and isStockUpdateEnabled.
	 */
	private Boolean deductStockOnOrderCreate;
	private Boolean defaultEnabled;
	private Boolean defaultPrinter;
	private Boolean defaultRate;
	private Boolean detailedItemTable;
	private Boolean discountColumnEnabled;
	private Boolean discountEnabled;
	private Boolean firmDetailsEnabled;
	private Boolean firmDetailsShown;
	private Boolean firmInfoEnabled;
	private Boolean firmInfoShown;
	private Boolean firstCopyEnabled;
	/**
	 * Written by setGuestMode; read by getGuestMode, isGuest, isGuestMode, isRestricted and the
	 * shouldHideHelpGuide method.
	 */
	private Boolean guestMode;
	private Boolean headerEnabled;
	private Boolean inventoryVisible;
	private Boolean itemCountShown;
	private Boolean itemDescriptionEnabled;
	private Boolean itemDiscountEnabled;
	private Boolean itemImageEnabled;
	private Boolean itemLayoutDetailed;
	private Boolean itemLayoutExtended;
	private Boolean itemTaxEnabled;
	private Boolean largePaper;
	private Boolean largePrinter;
	private Boolean liquidEnabled;
	private Boolean litreTotalShown;
	private Boolean loggedIn;
	/**
	 * Written by setLoginEnable and read by isLoggedIn, isLoginEnable and isLoginEnabled, so
	 * isLoggedIn reports whatever setLoginEnable last stored.
	 */
	private Boolean loginEnable;
	/**
	 * Written by setManageInventory; read by getManageInventory, isManageInventory,
	 * isStockCheckEnabled, isStockDeductionDisabled and isStockManagementEnabled.
	 */
	private Boolean manageInventory;
	private Boolean nameVisible;
	private Boolean negativeStockAllowed;
	private Boolean noteEnabled;
	private Boolean notesEnabled;
	private Boolean notesHidden;
	private Boolean orderCommentPrinted;
	private Boolean orderIdShown;
	private Boolean orderNumberShown;
	private Boolean orderOnLowStockAllowed;
	private Boolean orderReceiptPrintEnabled;
	private Boolean orderWithoutStockAllowed;
	private Boolean pinEnabled;
	private Boolean priceVisible;
	private Boolean printAdditionalInfo;
	/**
	 * Written by setPrintComment; read by getCommentEnabled, isOrderCommentPrinted and
	 * isPrintComment.
	 */
	private Boolean printComment;
	private Boolean printFirmLogo;
	private Boolean printFirmName;
	private Boolean printTaxDetails;
	/**
	 * Written only by setPrinterConfiguration; read by getOptionI0, isConfigurationEnabled,
	 * isPrintEnabled, isPrinterConfigured, isPrinterEnabled and isPrinterSetUp.
	 */
	private Boolean printerConfigured;
	private Boolean productAmountEnabled;
	private Boolean productCodeEnabled;
	private Boolean productCodeMode;
	private Boolean productCodeShown;
	private Boolean productCodeVisible;
	private Boolean productTaxEnabled;
	private Boolean productUnitEnabled;
	private Boolean qrCodeEnabled;
	private Boolean qtyTotalShown;
	private Boolean quantityEnabled;
	private Boolean quantityVisible;
	private Boolean rateVisible;
	private Boolean receiptPrintEnabled;
	private Boolean restricted;
	private Boolean rowAmountEnabled;
	/**
	 * Written by setRowAmountVisible; read by isAmountShown, isProductAmountEnabled,
	 * isRateVisible, isRowAmountVisible, isSharePrice, isShowAmount and isShowIndividualAmount.
	 * isShowRate reads showRate instead.
	 */
	private Boolean rowAmountVisible;
	private Boolean salesOrderId;
	private Boolean secondCopyEnabled;
	private Boolean secondTaxEnabled;
	private Boolean sellerDetailsEnabled;
	private Boolean serialNumberEnabled;
	private Boolean serialTrackingEnabled;
	private Boolean shareFirmDetails;
	private Boolean shareItemAmount;
	private Boolean shareOrderId;
	private Boolean sharePrice;
	private Boolean shareTotalAmount;
	private Boolean shareTotalQty;
	private Boolean shareTotalQuantity;
	private Boolean shareTotalVolume;
	private Boolean shareTotalWeight;
	private Boolean shareTotals;
	private Boolean shareUnit;
	private Boolean shortDescriptionEnabled;
	private Boolean shortDescriptionShown;
	private Boolean showAltPhoneNo;
	private Boolean showAmount;
	private Boolean showAttribute;
	/**
	 * Written by setShowBarcode; besides the barcode getters it also backs
	 * isItemDescriptionEnabled, isItemDiscountEnabled, isItemLayoutExtended, isSecondTaxEnabled,
	 * isSerialTrackingEnabled and isTaxColumnEnabled.
	 */
	private Boolean showBarcode;
	private Boolean showBillingAddress;
	private Boolean showCity;
	private Boolean showContactName;
	private Boolean showCustomerCode;
	private Boolean showCustomerGroup;
	private Boolean showCustomerName;
	private Boolean showEmail;
	private Boolean showFirmDetails;
	private Boolean showFirmHeader;
	/**
	 * Written by setShowFirmName and read by the firm, company, seller, header and business
	 * getters, including isCompanyLogoEnabled; isPrintFirmName and isPrintFirmLogo read their own
	 * fields instead.
	 */
	private Boolean showFirmName;
	/**
	 * Written by setShowFirmSignature; read by getShowFirmSignature, isShowFirmSignature,
	 * isShowSignature, isSignatureEnabled and showSignature, and inverted by isHideEmptyNotes.
	 */
	private Boolean showFirmSignature;
	private Boolean showItemAmount;
	private Boolean showJobTitle;
	private Boolean showLocality;
	private Boolean showModel;
	private Boolean showOrderId;
	private Boolean showPhoneNo;
	/**
	 * Written by setShowProductBySortOrder; read by getFlagC, getProductFilterFlag,
	 * isShowProductAmount and isShowProductBySortOrder.
	 */
	private Boolean showProductBySortOrder;
	/**
	 * Written by setShowProductCode; besides the product-code getters it backs
	 * isDiscountColumnEnabled, isItemImageEnabled, isItemLayoutDetailed, isItemTaxEnabled,
	 * isQrCodeEnabled, isSerialNumberEnabled, isShowModel, isSkuShown and isTaxEnabled.
	 */
	private Boolean showProductCode;
	/**
	 * Written by setShowProductDescription; read by the description getters and also by
	 * isAttributeShown, while isShowAttribute reads showAttribute.
	 */
	private Boolean showProductDescription;
	private Boolean showProductDetail;
	private Boolean showPurchaseId;
	private Boolean showQuantity;
	private Boolean showRate;
	private Boolean showShippingAddress;
	private Boolean showShortDescription;
	private Boolean showSignature;
	private Boolean showSummary;
	private Boolean showTotalQuantity;
	private Boolean showUnit;
	private Boolean showVolume;
	private Boolean showWeight;
	private Boolean signatureEnabled;
	private Boolean skuShown;
	private Boolean smallPaper;
	private Boolean standardItemsEnabled;
	private Boolean standardPrinter;
	private Boolean stockCheckEnabled;
	private Boolean stockDeductOnSave;
	private Boolean stockDeductionDisabled;
	private Boolean stockManagementEnabled;
	private Boolean stockTrackingEnabled;
	private Boolean stockUpdateEnabled;
	private Boolean taxColumnEnabled;
	private Boolean taxEnabled;
	private Boolean thirdCopyEnabled;
	private Boolean totalAmountEnabled;
	private Boolean totalAmountShown;
	/**
	 * Written by setTotalAmountVisible; read by getTotalAmountVisible, isAmountEnabled,
	 * isAmountVisible, isShareTotals, isShowTotalAmount, isTotalAmountEnabled, isTotalAmountShown,
	 * isTotalAmountVisible and isTotalItemsEnabled.
	 */
	private Boolean totalAmountVisible;
	private Boolean totalItemsEnabled;
	private Boolean totalQtyEnabled;
	private Boolean totalQtyShown;
	/**
	 * Written by setTotalQtyVisible; read by the total-quantity getters and also
	 * isQuantityEnabled, isQuantityVisible, isShowQuantity and isShowSummary, but not
	 * isTotalQuantityEnabled, which reads flagL.
	 */
	private Boolean totalQtyVisible;
	private Boolean totalQuantityEnabled;
	private Boolean totalVolumeEnabled;
	private Boolean totalVolumeShown;
	private Boolean totalWeightEnabled;
	private Boolean totalWeightShown;
	/**
	 * Written by setTotalWeightVisible; read by isShareTotalWeight, isShowTotalWeight,
	 * isShowWeight, isTotalWeightEnabled, isTotalWeightShown, isTotalWeightVisible and
	 * isWeightVisible. isWeightEnabled reads catalogWeight instead.
	 */
	private Boolean totalWeightVisible;
	private Boolean unitColumnEnabled;
	private Boolean unitEnabled;
	/**
	 * Written by setUnitOfMeasurement; read by getShowUnitOfMeasurement, getPriceDisplayMode,
	 * isDetailedItemTable, isShareUnit, isShowAdditionalColumn, isUnitColumnEnabled and the
	 * isShowUnit, isUnit and isUom getters, but not by isUnitEnabled or
	 * isUnitOfMeasurementEnabled, which read flagJ.
	 */
	private Boolean unitOfMeasurement;
	private Boolean unitOfMeasurementEnabled;
	private Boolean unitOfMeasurementShown;
	private Boolean unitShown;
	private Boolean unitVisible;
	private Boolean vendorAddressVisible;
	private Boolean vendorAltPhoneVisible;
	private Boolean vendorCityVisible;
	private Boolean vendorCodeVisible;
	private Boolean vendorContactVisible;
	private Boolean vendorCountryVisible;
	private Boolean vendorEmailVisible;
	private Boolean vendorNameVisible;
	private Boolean vendorPhoneVisible;
	private Boolean vendorStateVisible;
	private Boolean vendorZipVisible;
	private Boolean volumeEnabled;
	/**
	 * Written by setVolumeVisible; read by isLiquidEnabled, isShareTotalVolume, isShowTotalVolume,
	 * isShowVolume, isTotalVolumeEnabled, isTotalVolumeShown, isVolumeEnabled and isVolumeVisible.
	 */
	private Boolean volumeVisible;
	private Boolean weightVisible;
	private Boolean wideReceiptPrintEnabled;
	private Boolean shouldHideHelpGuide;
	/**
	 * catalogInventory backs isInventoryEnabled and isStockEnabled, catalogName backs isEnabled,
	 * catalogPrice backs isPriceEnabled and catalogWeight backs isWeightEnabled;
	 * isInventoryVisible and isPriceVisible read other fields.
	 */
	private Boolean catalogInventory;
	private Boolean catalogName;
	private Boolean catalogPrice;
	private Boolean catalogWeight;
	/**
	 * Backs isDefaultPrinter, isOrderReceiptPrintEnabled, isReceiptPrintEnabled, isSmallPaper,
	 * isStandardPrinter and isTwoInchPrint. No setter clears configOnFor3Inch when this one is
	 * set, so both can be true at once.
	 */
	private Boolean configOnFor2Inch;
	/**
	 * Backs isAlternatePrinter, isLargePaper, isLargePrinter, isThreeInchPrint and
	 * isWideReceiptPrintEnabled.
	 */
	private Boolean configOnFor3Inch;
	private Boolean configOnForSize;
	private Boolean large;
	/**
	 * Written by setMedium; read by getNormalText, getPrintSecondCopy, getPrintStyleWide,
	 * getWideReceipt, isMediumPrint and isSecondCopyEnabled.
	 */
	private Boolean medium;
	private Boolean productMultiplierEnabled;
	/**
	 * Written by setShowUomBySortOrder; read by isSortByOrder, isSortByOrderEnabled,
	 * isSortBySortOrder and isSortOrderEnabled.
	 */
	private Boolean showUomBySortOrder;
	private Boolean small;

	public String getAdditionalAttributeSheetId()
	{
		return productAttributesSheetId;
	}

	public String getAttributeSheetId()
	{
		return customerAttributesSheetId;
	}

	public String getBankNumber()
	{
		return textJ0;
	}

	public String getBankSeries()
	{
		return textI0;
	}

	public String getCashNumber()
	{
		return textG0;
	}

	public String getCashSeries()
	{
		return textH0;
	}

	public String getCodePrefix()
	{
		return textF;
	}

	public String getCodeSuffix()
	{
		return textE;
	}

	public Boolean getColumnSettings()
	{
		return flagJ;
	}

	public Boolean getCommentEnabled()
	{
		return printComment;
	}

	public String getCommentOption()
	{
		return commentOption;
	}

	public String getCommentSetting()
	{
		return commentSetting;
	}

	public String getCommentTitle()
	{
		return commentTitle;
	}

	public String getCommissionSheetId()
	{
		return commissionSheetId;
	}

	public Boolean getCompactReceipt()
	{
		// Reads large, like getLargeText, getPrintStyleNarrow, getPrintThirdCopy, isLargePrint and
		// isThirdCopyEnabled, so setLarge(true) turns all six on together.
		return large;
	}

	public String getConfigName()
	{
		return textA;
	}

	public String getConfigValue()
	{
		return textB;
	}

	public String getCustomerAttributesSheetId()
	{
		return customerAttributesSheetId;
	}

	public String getCustomerSheetId()
	{
		return customerSheetId;
	}

	public String getDateFormat()
	{
		return textH;
	}

	public String getFirmName()
	{
		return firmName;
	}

	public Boolean getFlagLowerR()
	{
		return flagLowerR;
	}

	public Boolean getFlagLowerS()
	{
		// Returns defaultRate rather than flagLowerS, the same value as isDefaultRate,
		// isCustomRateEnabled and isPriceModeEnabled; getFlagLowerR above reads its own field.
		return defaultRate;
	}

	public Boolean getCategoryVisible()
	{
		return categoryVisible;
	}

	public Boolean getPurchaseTotalWeightShown()
	{
		return flagS;
	}

	public Boolean getTotalAmountVisible()
	{
		return totalAmountVisible;
	}

	public Boolean getTotalQtyVisible()
	{
		return totalQtyVisible;
	}

	public String getIdPrefix()
	{
		return textD;
	}

	public String getIdSuffix()
	{
		return textC;
	}

	public String getInventorySheetId()
	{
		return inventorySheetId;
	}

	public String getInwardNumber()
	{
		return textC;
	}

	public String getInwardSeries()
	{
		return textD;
	}

	public String getKey()
	{
		return textA;
	}

	public String getLanguageSheetId()
	{
		return secondaryLanguageSheetId;
	}

	public Boolean getLargeText()
	{
		return large;
	}

	public Boolean getMediumReceipt()
	{
		// Reads small, not medium; small also backs getPrintFirstCopy, getPrintStyleDefault,
		// getSmallText, isFirstCopyEnabled and isSmallPrint, so setSmall drives this getter and
		// setMedium drives getWideReceipt.
		return small;
	}

	public String getMessageHeader()
	{
		return firmName;
	}

	public Boolean getNormalText()
	{
		return medium;
	}

	public String getOrderIndex()
	{
		return textN;
	}

	public String getOrderNumber()
	{
		return textO;
	}

	public String getOrderPrefix()
	{
		return textO;
	}

	public String getOrderProductSheetId()
	{
		return textM;
	}

	public String getOrderSeries()
	{
		return orderSeries;
	}

	public String getOrderSheetId()
	{
		return textK;
	}

	public String getOutwardNumber()
	{
		return textE;
	}

	public String getOutwardSeries()
	{
		return textF;
	}

	public String getPassCode()
	{
		return passCode;
	}

	public String getPrefix()
	{
		// Reads textI0, the bank transaction series also returned by getBankSeries and
		// getBankTransactionSeries.
		return textI0;
	}

	public Boolean getPriceDisplayMode()
	{
		return unitOfMeasurement;
	}

	public Boolean getPrintFirstCopy()
	{
		return small;
	}

	public Boolean getPrintSecondCopy()
	{
		return medium;
	}

	public Boolean getPrintStyleDefault()
	{
		return small;
	}

	public Boolean getPrintStyleNarrow()
	{
		return large;
	}

	public Boolean getPrintStyleWide()
	{
		return medium;
	}

	public Boolean getPrintThirdCopy()
	{
		return large;
	}

	public String getProductAttributesSheetId()
	{
		return productAttributesSheetId;
	}

	public Boolean getProductFilterFlag()
	{
		return showProductBySortOrder;
	}

	public String getProductImportSheetId()
	{
		return textE0;
	}

	public String getProductSheetId()
	{
		return productSheetId;
	}

	public String getPurchaseOrderNumber()
	{
		return textQ;
	}

	public String getPurchaseOrderPrefix()
	{
		return textP;
	}

	public String getPurchaseOrderSeries()
	{
		return textP;
	}

	public Boolean getPurchaseWithRate()
	{
		return purchaseWithRate;
	}

	public String getSalesOrderNumber()
	{
		return textN;
	}

	public String getSalesOrderSeries()
	{
		return textO;
	}

	public String getSecondaryLanguageSheetId()
	{
		return secondaryLanguageSheetId;
	}

	public Boolean getShowCompanyDetails()
	{
		return showFirmName;
	}

	public Boolean getSmallText()
	{
		return small;
	}

	public String getSpreadsheetId()
	{
		return textK;
	}

	public Boolean getStockCategoryNameFlag()
	{
		return stockCategoryNameFlag;
	}

	public Boolean getStockProductCodeFlag()
	{
		return stockProductCodeFlag;
	}

	public String getTierPriceSheetId()
	{
		return tierPriceSheetId;
	}

	public String getValue()
	{
		return textB;
	}

	public Boolean getWideReceipt()
	{
		return medium;
	}

	public Boolean isAddStockOnPurchase()
	{
		return addStockOnPurchaseOrder;
	}

	public Boolean isAddStockOnPurchaseOrder()
	{
		return addStockOnPurchaseOrder;
	}

	public Boolean isAllowPreOrder()
	{
		return allowPreOrder;
	}

	public Boolean isAlternatePrinter()
	{
		return configOnFor3Inch;
	}

	public Boolean isAmountEnabled()
	{
		return totalAmountVisible;
	}

	public Boolean isAmountShown()
	{
		return rowAmountVisible;
	}

	public Boolean isAmountVisible()
	{
		return totalAmountVisible;
	}

	public Boolean isAttributeShown()
	{
		return showProductDescription;
	}

	public Boolean isAutoCodeEnabled()
	{
		return autoPopulateCustomerCode;
	}

	public Boolean isAutoPopulateCustomerCode()
	{
		return autoPopulateCustomerCode;
	}

	public Boolean isAutoPopulateProductCode()
	{
		return autoPopulateProductCode;
	}

	public Boolean isBarcodeEnabled()
	{
		return showBarcode;
	}

	public Boolean isBarcodeShown()
	{
		return showBarcode;
	}

	public Boolean isBusinessInfoEnabled()
	{
		return showFirmName;
	}

	public Boolean isCatalogCodeEnabled()
	{
		return catalogCodeEnabled;
	}

	public Boolean isCategoryShown()
	{
		return categoryVisible;
	}

	public Boolean isCategoryVisible()
	{
		return categoryVisible;
	}

	public Boolean isCodeEnabled()
	{
		return showProductCode;
	}

	public Boolean isCodeVisible()
	{
		return codeVisible;
	}

	public Boolean isCommissionEnabled()
	{
		return commissionModule;
	}

	public Boolean isCommissionModule()
	{
		return commissionModule;
	}

	public Boolean isCompanyDetailsEnabled()
	{
		return showFirmName;
	}

	public Boolean isCompanyInfoEnabled()
	{
		return showFirmName;
	}

	public Boolean isCompanyLogoEnabled()
	{
		return showFirmName;
	}

	public Boolean isConfigurationEnabled()
	{
		return printerConfigured;
	}

	public Boolean isCustomRateEnabled()
	{
		return defaultRate;
	}

	public Boolean isDeductStock()
	{
		return deductStockOnOrderCreate;
	}

	public Boolean isDeductStockOnOrderCreate()
	{
		return deductStockOnOrderCreate;
	}

	public Boolean isDefaultEnabled()
	{
		return defaultEnabled;
	}

	public Boolean isDefaultPrinter()
	{
		return configOnFor2Inch;
	}

	public Boolean isDefaultRate()
	{
		return defaultRate;
	}

	public Boolean isDetailedItemTable()
	{
		return unitOfMeasurement;
	}

	public Boolean isDiscountColumnEnabled()
	{
		return showProductCode;
	}

	public Boolean isDiscountEnabled()
	{
		return discountEnabled;
	}

	public Boolean isEnabled()
	{
		return catalogName;
	}

	public Boolean isFirmDetailsEnabled()
	{
		return showFirmName;
	}

	public Boolean isFirmDetailsShown()
	{
		return showFirmName;
	}

	public Boolean isFirmInfoEnabled()
	{
		return showFirmName;
	}

	public Boolean isFirmInfoShown()
	{
		return showFirmName;
	}

	public Boolean isFirstCopyEnabled()
	{
		return small;
	}

	public Boolean isGuest()
	{
		return guestMode;
	}

	public Boolean isGuestMode()
	{
		return guestMode;
	}

	public Boolean isHeaderEnabled()
	{
		return showFirmName;
	}

	/**
	 * Inverts showFirmSignature and counts null as off: TRUE gives false, while FALSE or an unset
	 * null gives true. Unlike the other Boolean getters, it never returns null.
	 */
	public Boolean isHideEmptyNotes()
	{
		return !Boolean.TRUE.equals(showFirmSignature);
	}

	public Boolean isInventoryEnabled()
	{
		return catalogInventory;
	}

	public Boolean isInventoryVisible()
	{
		return inventoryVisible;
	}

	public Boolean isItemAmountEnabled()
	{
		return flagQ;
	}

	public Boolean isItemCountShown()
	{
		return itemCountShown;
	}

	public Boolean isItemDescriptionEnabled()
	{
		return showBarcode;
	}

	public Boolean isItemDiscountEnabled()
	{
		return showBarcode;
	}

	public Boolean isItemImageEnabled()
	{
		return showProductCode;
	}

	public Boolean isItemLayoutDetailed()
	{
		return showProductCode;
	}

	public Boolean isItemLayoutExtended()
	{
		return showBarcode;
	}

	public Boolean isItemTaxEnabled()
	{
		return showProductCode;
	}

	public Boolean isLargePaper()
	{
		return configOnFor3Inch;
	}

	public Boolean isLargePrint()
	{
		return large;
	}

	public Boolean isLargePrinter()
	{
		return configOnFor3Inch;
	}

	public Boolean isLiquidEnabled()
	{
		return volumeVisible;
	}

	public Boolean isLitreTotalShown()
	{
		return flagK;
	}

	public Boolean isLoggedIn()
	{
		return loginEnable;
	}

	public Boolean isLoginEnable()
	{
		return loginEnable;
	}

	public Boolean isLoginEnabled()
	{
		return loginEnable;
	}

	public Boolean isManageInventory()
	{
		return manageInventory;
	}

	public Boolean isMediumPrint()
	{
		return medium;
	}

	public Boolean isNameVisible()
	{
		return nameVisible;
	}

	public Boolean isNegativeStockAllowed()
	{
		return allowPreOrder;
	}

	public Boolean isNoteEnabled()
	{
		return noteEnabled;
	}

	public Boolean isNotesEnabled()
	{
		return notesEnabled;
	}

	public Boolean isNotesHidden()
	{
		return notesHidden;
	}

	public Boolean isOrderCommentPrinted()
	{
		return printComment;
	}

	public Boolean isOrderIdEnabled()
	{
		return flagN;
	}

	public Boolean isOrderIdShown()
	{
		return flagN;
	}

	public Boolean isOrderNumberEnabled()
	{
		return flagN;
	}

	public Boolean isOrderNumberShown()
	{
		// Reads salesOrderId, whereas isOrderNumberEnabled just above reads flagN, so
		// setSalesOrderIdEnabled and setOrderIdEnabled control these two separately.
		return salesOrderId;
	}

	public Boolean isOrderOnLowStockAllowed()
	{
		return allowPreOrder;
	}

	public Boolean isOrderReceiptPrintEnabled()
	{
		return configOnFor2Inch;
	}

	public Boolean isOrderWithoutStockAllowed()
	{
		return allowPreOrder;
	}

	public Boolean isPinEnabled()
	{
		return pinEnabled;
	}

	public Boolean isPriceEnabled()
	{
		return catalogPrice;
	}

	public Boolean isPriceModeEnabled()
	{
		return defaultRate;
	}

	public Boolean isPriceVisible()
	{
		return priceVisible;
	}

	public Boolean isPrintAdditionalInfo()
	{
		return printAdditionalInfo;
	}

	public Boolean isPrintComment()
	{
		return printComment;
	}

	public Boolean isPrintEnabled()
	{
		return printerConfigured;
	}

	public Boolean isPrintFirmLogo()
	{
		return printFirmLogo;
	}

	public Boolean isPrintFirmName()
	{
		return printFirmName;
	}

	public Boolean isPrintTaxDetails()
	{
		return printTaxDetails;
	}

	public Boolean isPrinterConfigured()
	{
		return printerConfigured;
	}

	public Boolean isPrinterEnabled()
	{
		return printerConfigured;
	}

	public Boolean isPrinterSetUp()
	{
		return printerConfigured;
	}

	public Boolean isProductAmountEnabled()
	{
		return rowAmountVisible;
	}

	public Boolean isProductCodeEnabled()
	{
		return showProductCode;
	}

	public Boolean isProductCodeMode()
	{
		return productCodeMode;
	}

	public Boolean isProductCodeShown()
	{
		return showProductCode;
	}

	public Boolean isProductCodeVisible()
	{
		return productCodeVisible;
	}

	public Boolean isProductTaxEnabled()
	{
		return productTaxEnabled;
	}

	public Boolean isProductUnitEnabled()
	{
		return productUnitEnabled;
	}

	public Boolean isPurchaseIdEnabled()
	{
		return flagN;
	}

	public Boolean isPurchaseIdShown()
	{
		return flagN;
	}

	public Boolean isPurchaseOrderId()
	{
		return flagN;
	}

	public Boolean isPurchaseRowAmountVisible()
	{
		return flagQ;
	}

	public Boolean isPurchaseTotalAmountVisible()
	{
		return flagR;
	}

	public Boolean isPurchaseTotalQtyVisible()
	{
		return flagL;
	}

	public Boolean isPurchaseTotalWeight()
	{
		return flagS;
	}

	public Boolean isPurchaseUnitOfMeasurement()
	{
		return flagJ;
	}

	public Boolean isPurchaseVolumeVisible()
	{
		return flagK;
	}

	public Boolean isQrCodeEnabled()
	{
		return showProductCode;
	}

	public Boolean isQtyTotalShown()
	{
		return flagL;
	}

	public Boolean isQuantityEnabled()
	{
		return totalQtyVisible;
	}

	public Boolean isQuantityVisible()
	{
		return totalQtyVisible;
	}

	public Boolean isRateVisible()
	{
		return rowAmountVisible;
	}

	public Boolean isReceiptPrintEnabled()
	{
		return configOnFor2Inch;
	}

	public Boolean isRestricted()
	{
		return guestMode;
	}

	public Boolean isRowAmountEnabled()
	{
		return flagQ;
	}

	public Boolean isRowAmountVisible()
	{
		return rowAmountVisible;
	}

	public Boolean isSalesOrderId()
	{
		return salesOrderId;
	}

	public Boolean isSecondCopyEnabled()
	{
		return medium;
	}

	public Boolean isSecondTaxEnabled()
	{
		return showBarcode;
	}

	public Boolean isSellerDetailsEnabled()
	{
		return showFirmName;
	}

	public Boolean isSerialNumberEnabled()
	{
		return showProductCode;
	}

	public Boolean isSerialTrackingEnabled()
	{
		return showBarcode;
	}

	public Boolean isShareFirmDetails()
	{
		return showFirmName;
	}

	public Boolean isShareItemAmount()
	{
		return flagQ;
	}

	public Boolean isShareOrderId()
	{
		return flagN;
	}

	public Boolean isSharePrice()
	{
		return rowAmountVisible;
	}

	public Boolean isShareTotalAmount()
	{
		return flagR;
	}

	public Boolean isShareTotalQty()
	{
		return totalQtyVisible;
	}

	public Boolean isShareTotalQuantity()
	{
		return totalQtyVisible;
	}

	public Boolean isShareTotalVolume()
	{
		return volumeVisible;
	}

	public Boolean isShareTotalWeight()
	{
		return totalWeightVisible;
	}

	public Boolean isShareTotals()
	{
		return totalAmountVisible;
	}

	public Boolean isShareUnit()
	{
		return unitOfMeasurement;
	}

	public Boolean isShortDescriptionEnabled()
	{
		return showProductDescription;
	}

	public Boolean isShortDescriptionShown()
	{
		return showProductDescription;
	}

	public Boolean isShowAdditionalColumn()
	{
		return unitOfMeasurement;
	}

	public Boolean isShowAltPhoneNo()
	{
		return showAltPhoneNo;
	}

	public Boolean isShowAmount()
	{
		return rowAmountVisible;
	}

	public Boolean isShowAttribute()
	{
		return showAttribute;
	}

	public Boolean isShowBarcode()
	{
		return showBarcode;
	}

	public Boolean isShowBillingAddress()
	{
		return showBillingAddress;
	}

	public Boolean isShowCategory()
	{
		return categoryVisible;
	}

	public Boolean isShowCity()
	{
		return showCity;
	}

	public Boolean isShowCompanyDetails()
	{
		return showFirmName;
	}

	public Boolean isShowContactName()
	{
		return showContactName;
	}

	public Boolean isShowCustomerCode()
	{
		return showCustomerCode;
	}

	public Boolean isShowCustomerGroup()
	{
		return showCustomerGroup;
	}

	public Boolean isShowCustomerName()
	{
		return showCustomerName;
	}

	public Boolean isShowEmail()
	{
		return showEmail;
	}

	public Boolean isShowFirmDetails()
	{
		return showFirmName;
	}

	public Boolean isShowFirmHeader()
	{
		return showFirmName;
	}

	public Boolean isShowFirmName()
	{
		return showFirmName;
	}

	public Boolean isShowFirmSignature()
	{
		return showFirmSignature;
	}

	public Boolean isShowIndividualAmount()
	{
		return rowAmountVisible;
	}

	public Boolean isShowItemAmount()
	{
		return flagQ;
	}

	public Boolean isShowJobTitle()
	{
		return showJobTitle;
	}

	public Boolean isShowLocality()
	{
		return showLocality;
	}

	public Boolean isShowModel()
	{
		return showProductCode;
	}

	public Boolean isShowOrderId()
	{
		return flagN;
	}

	public Boolean isShowPhoneNo()
	{
		return showPhoneNo;
	}

	public Boolean isShowProductAmount()
	{
		return showProductBySortOrder;
	}

	public Boolean isShowProductBySortOrder()
	{
		return showProductBySortOrder;
	}

	public Boolean isShowProductCode()
	{
		return showProductCode;
	}

	public Boolean isShowProductDescription()
	{
		return showProductDescription;
	}

	public Boolean isShowProductDetail()
	{
		return showProductDescription;
	}

	public Boolean isShowPurchaseId()
	{
		return flagN;
	}

	public Boolean isShowPurchaseProductBySortOrder()
	{
		return flagD;
	}

	public Boolean isShowQuantity()
	{
		return totalQtyVisible;
	}

	public Boolean isShowRate()
	{
		return showRate;
	}

	public Boolean isShowSalesOrderId()
	{
		return salesOrderId;
	}

	public Boolean isShowShippingAddress()
	{
		return showShippingAddress;
	}

	public Boolean isShowShortDescription()
	{
		return showProductDescription;
	}

	public Boolean isShowSignature()
	{
		return showFirmSignature;
	}

	public Boolean isShowSummary()
	{
		return totalQtyVisible;
	}

	public Boolean isShowTotalAmount()
	{
		return totalAmountVisible;
	}

	public Boolean isShowTotalQty()
	{
		return totalQtyVisible;
	}

	public Boolean isShowTotalQuantity()
	{
		return totalQtyVisible;
	}

	public Boolean isShowTotalVolume()
	{
		return volumeVisible;
	}

	public Boolean isShowTotalWeight()
	{
		return totalWeightVisible;
	}

	public Boolean isShowUnit()
	{
		return unitOfMeasurement;
	}

	public Boolean isShowUnitOfMeasurement()
	{
		return unitOfMeasurement;
	}

	public Boolean isShowVolume()
	{
		return volumeVisible;
	}

	public Boolean isShowWeight()
	{
		return totalWeightVisible;
	}

	public Boolean isSignatureEnabled()
	{
		return showFirmSignature;
	}

	public Boolean isSkuShown()
	{
		return showProductCode;
	}

	public Boolean isSmallPaper()
	{
		return configOnFor2Inch;
	}

	public Boolean isSmallPrint()
	{
		return small;
	}

	public Boolean isSortByOrder()
	{
		return showUomBySortOrder;
	}

	public Boolean isSortByOrderEnabled()
	{
		return showUomBySortOrder;
	}

	public Boolean isSortBySortOrder()
	{
		return showUomBySortOrder;
	}

	public Boolean isSortOrderEnabled()
	{
		return showUomBySortOrder;
	}

	public Boolean isStandardItemsEnabled()
	{
		return standardItemsEnabled;
	}

	public Boolean isStandardPrinter()
	{
		return configOnFor2Inch;
	}

	public Boolean isStockCheckEnabled()
	{
		return manageInventory;
	}

	public Boolean isStockDeductOnSave()
	{
		return deductStockOnOrderCreate;
	}

	/**
	 * Returns the "Manage inventory" switch, not a separate setting. While it is on, the cart
	 * saves "+0" (or "-0" for an unchanged quantity) instead of the ordered quantity as an order
	 * item's stock text, as the standard order form does under getManageInventory(); the name
	 * tells that effect, not the setting.
	 */
	public Boolean isStockDeductionDisabled()
	{
		return manageInventory;
	}

	public Boolean isStockEnabled()
	{
		return catalogInventory;
	}

	public Boolean isStockManagementEnabled()
	{
		return manageInventory;
	}

	public Boolean isStockTrackingEnabled()
	{
		return addStockOnPurchaseOrder;
	}

	public Boolean isStockUpdateEnabled()
	{
		return deductStockOnOrderCreate;
	}

	public Boolean isTaxColumnEnabled()
	{
		return showBarcode;
	}

	public Boolean isTaxEnabled()
	{
		return showProductCode;
	}

	public Boolean isThirdCopyEnabled()
	{
		return large;
	}

	public Boolean isThreeInchPrint()
	{
		return configOnFor3Inch;
	}

	public Boolean isTotalAmountEnabled()
	{
		return totalAmountVisible;
	}

	public Boolean isTotalAmountShown()
	{
		return totalAmountVisible;
	}

	public Boolean isTotalAmountVisible()
	{
		return totalAmountVisible;
	}

	public Boolean isTotalItemsEnabled()
	{
		return totalAmountVisible;
	}

	public Boolean isTotalQtyEnabled()
	{
		return totalQtyVisible;
	}

	public Boolean isTotalQtyShown()
	{
		return totalQtyVisible;
	}

	public Boolean isTotalQtyVisible()
	{
		return totalQtyVisible;
	}

	public Boolean isTotalQuantityEnabled()
	{
		return flagL;
	}

	public Boolean isTotalVolumeEnabled()
	{
		return volumeVisible;
	}

	public Boolean isTotalVolumeShown()
	{
		return volumeVisible;
	}

	public Boolean isTotalWeightEnabled()
	{
		return totalWeightVisible;
	}

	public Boolean isTotalWeightShown()
	{
		return totalWeightVisible;
	}

	public Boolean isTotalWeightVisible()
	{
		return totalWeightVisible;
	}

	public Boolean isTwoInchPrint()
	{
		return configOnFor2Inch;
	}

	public Boolean isUnitColumnEnabled()
	{
		return unitOfMeasurement;
	}

	public Boolean isUnitEnabled()
	{
		return flagJ;
	}

	public Boolean isUnitOfMeasurement()
	{
		return unitOfMeasurement;
	}

	public Boolean isUnitOfMeasurementEnabled()
	{
		return flagJ;
	}

	public Boolean isUnitOfMeasurementShown()
	{
		return flagJ;
	}

	public Boolean isUnitOfMeasurementVisible()
	{
		return unitOfMeasurement;
	}

	public Boolean isUnitShown()
	{
		return unitOfMeasurement;
	}

	public Boolean isUnitVisible()
	{
		return unitOfMeasurement;
	}

	public Boolean isUomEnabled()
	{
		return unitOfMeasurement;
	}

	public Boolean isVendorAddressVisible()
	{
		return vendorAddressVisible;
	}

	public Boolean isVendorAltPhoneVisible()
	{
		return vendorAltPhoneVisible;
	}

	public Boolean isVendorCityVisible()
	{
		return vendorCityVisible;
	}

	public Boolean isVendorCodeVisible()
	{
		return vendorCodeVisible;
	}

	public Boolean isVendorContactVisible()
	{
		return vendorContactVisible;
	}

	public Boolean isVendorCountryVisible()
	{
		return vendorCountryVisible;
	}

	public Boolean isVendorEmailVisible()
	{
		return vendorEmailVisible;
	}

	public Boolean isVendorNameVisible()
	{
		return vendorNameVisible;
	}

	public Boolean isVendorPhoneVisible()
	{
		return vendorPhoneVisible;
	}

	public Boolean isVendorStateVisible()
	{
		return vendorStateVisible;
	}

	public Boolean isVendorZipVisible()
	{
		return vendorZipVisible;
	}

	public Boolean isVolumeEnabled()
	{
		return volumeVisible;
	}

	public Boolean isVolumeVisible()
	{
		return volumeVisible;
	}

	public Boolean isWeightEnabled()
	{
		return catalogWeight;
	}

	public Boolean isWeightVisible()
	{
		return totalWeightVisible;
	}

	public Boolean isWideReceiptPrintEnabled()
	{
		return configOnFor3Inch;
	}

	/**
	 * Returns guestMode, not the field of the same name, since Java keeps field and method names
	 * apart; setGuestMode is what changes this result.
	 */
	public Boolean shouldHideHelpGuide()
	{
		return guestMode;
	}

	/**
	 * Reads salesOrderId while isShowOrderId reads flagN, so the two can return different values
	 * for the same record.
	 */
	public Boolean showOrderId()
	{
		return salesOrderId;
	}

	public Boolean showProductCode()
	{
		return showProductCode;
	}

	public Boolean showProductDescription()
	{
		return showProductDescription;
	}

	public Boolean showSignature()
	{
		return showFirmSignature;
	}

	public void setAddStockPurchaseOrder(Boolean value)
	{
		this.addStockOnPurchaseOrder = value;
	}

	public void setAllowPreOrder(Boolean value)
	{
		this.allowPreOrder = value;
	}

	public void setAutoPopulateCustomerCode(Boolean value)
	{
		this.autoPopulateCustomerCode = value;
	}

	public void setAutoPopulateProductCode(Boolean value)
	{
		this.autoPopulateProductCode = value;
	}

	public void setCatalogCode(Boolean value)
	{
		this.catalogCodeEnabled = value;
	}

	public void setCatalogInventory(Boolean value)
	{
		this.catalogInventory = value;
	}

	public void setCatalogName(Boolean value)
	{
		this.catalogName = value;
	}

	public void setCatalogPrice(Boolean value)
	{
		this.catalogPrice = value;
	}

	public void setCatalogWeight(Boolean value)
	{
		this.catalogWeight = value;
	}

	public void setCategoryVisible(Boolean value)
	{
		this.categoryVisible = value;
	}

	public void setCommissionModule(Boolean value)
	{
		this.commissionModule = value;
	}

	public void setConfigOnFor2Inch(Boolean value)
	{
		this.configOnFor2Inch = value;
	}

	public void setConfigOnFor3Inch(Boolean value)
	{
		this.configOnFor3Inch = value;
	}

	public void setConfigOnForSize(Boolean value)
	{
		this.configOnForSize = value;
	}

	/**
	 * The setCustomer setters write show fields read by the matching isShow getters; for example
	 * setCustomerCity feeds isShowCity, and setCustomerAttribute feeds isShowAttribute, not
	 * isAttributeShown.
	 */
	public void setCustomerAltPhoneNo(Boolean value)
	{
		this.showAltPhoneNo = value;
	}

	public void setCustomerAttribute(Boolean value)
	{
		this.showAttribute = value;
	}

	public void setCustomerBillingAddress(Boolean value)
	{
		this.showBillingAddress = value;
	}

	public void setCustomerCity(Boolean value)
	{
		this.showCity = value;
	}

	public void setCustomerCode(Boolean value)
	{
		this.showCustomerCode = value;
	}

	public void setCustomerContactName(Boolean value)
	{
		this.showContactName = value;
	}

	public void setCustomerEmail(Boolean value)
	{
		this.showEmail = value;
	}

	public void setCustomerGroup(Boolean value)
	{
		this.showCustomerGroup = value;
	}

	public void setCustomerJobTitle(Boolean value)
	{
		this.showJobTitle = value;
	}

	public void setCustomerLocality(Boolean value)
	{
		this.showLocality = value;
	}

	public void setCustomerName(Boolean value)
	{
		this.showCustomerName = value;
	}

	public void setCustomerPhoneNo(Boolean value)
	{
		this.showPhoneNo = value;
	}

	public void setCustomerShippingAddress(Boolean value)
	{
		this.showShippingAddress = value;
	}

	public void setDeductStockOrderCreate(Boolean value)
	{
		this.deductStockOnOrderCreate = value;
	}

	public void setDefaultRate(Boolean value)
	{
		this.defaultRate = value;
	}

	public void setGuestMode(Boolean value)
	{
		this.guestMode = value;
	}

	/**
	 * setKey, setName, setSettingKey and setTextA all write textA, so the last one called wins.
	 */
	public void setKey(String value)
	{
		this.textA = value;
	}

	public void setLarge(Boolean value)
	{
		this.large = value;
	}

	public void setLoginEnable(Boolean value)
	{
		this.loginEnable = value;
	}

	public void setManageInventory(Boolean value)
	{
		this.manageInventory = value;
	}

	public void setMedium(Boolean value)
	{
		this.medium = value;
	}

	public void setName(String value)
	{
		this.textA = value;
	}

	/**
	 * Writes flagN, the same field as setFlagN, which feeds the order-id and purchase-id getters.
	 */
	public void setOrderIdEnabled(Boolean value)
	{
		this.flagN = value;
	}

	public void setPinEnable(Boolean value)
	{
		this.pinEnabled = value;
	}

	public void setPrintAdditionalInfo(Boolean value)
	{
		this.printAdditionalInfo = value;
	}

	public void setPrintComment(Boolean value)
	{
		this.printComment = value;
	}

	/**
	 * Feeds only isPrintFirmLogo; isCompanyLogoEnabled reads showFirmName.
	 */
	public void setPrintFirmLogo(Boolean value)
	{
		this.printFirmLogo = value;
	}

	public void setPrintFirmName(Boolean value)
	{
		this.printFirmName = value;
	}

	public void setPrintTaxDetails(Boolean value)
	{
		this.printTaxDetails = value;
	}

	public void setPrinterConfiguration(Boolean value)
	{
		this.printerConfigured = value;
	}

	public void setProductMultiplierEnabled(Boolean value)
	{
		this.productMultiplierEnabled = value;
	}

	/**
	 * Writes productTaxEnabled, which only isProductTaxEnabled reads; isTaxEnabled and
	 * isItemTaxEnabled read showProductCode.
	 */
	public void setProductTaxVisible(Boolean value)
	{
		this.productTaxEnabled = value;
	}

	public void setPurchaseRowAmount(Boolean value)
	{
		this.flagQ = value;
	}

	public void setPurchaseTotalAmount(Boolean value)
	{
		this.flagR = value;
	}

	public void setPurchaseTotalQtyVisible(Boolean value)
	{
		this.flagL = value;
	}

	public void setPurchaseTotalWeight(Boolean value)
	{
		this.flagS = value;
	}

	public void setPurchaseUnitOfMeasurement(Boolean value)
	{
		this.flagJ = value;
	}

	public void setPurchaseVolumeVisible(Boolean value)
	{
		this.flagK = value;
	}

	public void setRowAmountVisible(Boolean value)
	{
		this.rowAmountVisible = value;
	}

	public void setSalesOrderIdEnabled(Boolean value)
	{
		this.salesOrderId = value;
	}

	public void setSettingKey(String value)
	{
		this.textA = value;
	}

	public void setSettingValue(String value)
	{
		this.textB = value;
	}

	public void setShowBarcode(Boolean value)
	{
		this.showBarcode = value;
	}

	public void setShowFirmName(Boolean value)
	{
		this.showFirmName = value;
	}

	public void setShowFirmSignature(Boolean value)
	{
		this.showFirmSignature = value;
	}

	public void setShowProductBySortOrder(Boolean value)
	{
		this.showProductBySortOrder = value;
	}

	public void setShowProductBySortOrderForPurchase(Boolean value)
	{
		this.flagD = value;
	}

	public void setShowProductCode(Boolean value)
	{
		this.showProductCode = value;
	}

	public void setShowProductDescription(Boolean value)
	{
		this.showProductDescription = value;
	}

	public void setShowUomBySortOrder(Boolean value)
	{
		this.showUomBySortOrder = value;
	}

	public void setSmall(Boolean value)
	{
		this.small = value;
	}

	public void setStockCategoryName(Boolean value)
	{
		this.stockCategoryNameFlag = value;
	}

	public void setStockProductCode(Boolean value)
	{
		this.stockProductCodeFlag = value;
	}

	public void setTotalAmountVisible(Boolean value)
	{
		this.totalAmountVisible = value;
	}

	public void setTotalQtyVisible(Boolean value)
	{
		this.totalQtyVisible = value;
	}

	public void setTotalWeightVisible(Boolean value)
	{
		this.totalWeightVisible = value;
	}

	public void setUnitOfMeasurement(Boolean value)
	{
		this.unitOfMeasurement = value;
	}

	public void setValue(String value)
	{
		this.textB = value;
	}

	/**
	 * Each vendor setter writes one vendor visibility field read by its own getter; for example
	 * setVendorStateRegion writes vendorStateVisible for isVendorStateVisible, and
	 * setVendorZipCode writes vendorZipVisible for isVendorZipVisible.
	 */
	public void setVendorAddress(Boolean value)
	{
		this.vendorAddressVisible = value;
	}

	public void setVendorAltPhoneNo(Boolean value)
	{
		this.vendorAltPhoneVisible = value;
	}

	public void setVendorCity(Boolean value)
	{
		this.vendorCityVisible = value;
	}

	public void setVendorCode(Boolean value)
	{
		this.vendorCodeVisible = value;
	}

	public void setVendorContactName(Boolean value)
	{
		this.vendorContactVisible = value;
	}

	public void setVendorCountry(Boolean value)
	{
		this.vendorCountryVisible = value;
	}

	public void setVendorEmail(Boolean value)
	{
		this.vendorEmailVisible = value;
	}

	public void setVendorName(Boolean value)
	{
		this.vendorNameVisible = value;
	}

	public void setVendorPhoneNo(Boolean value)
	{
		this.vendorPhoneVisible = value;
	}

	public void setVendorStateRegion(Boolean value)
	{
		this.vendorStateVisible = value;
	}

	public void setVendorZipCode(Boolean value)
	{
		this.vendorZipVisible = value;
	}

	public void setVolumeVisible(Boolean value)
	{
		this.volumeVisible = value;
	}

	private String lastBackUpDate;
	private String productMultiplier;

	/**
	 * Bank and cash values share fields with the lettered accessors: textJ0 is read by
	 * getBankTransactionNumber and getBankNumber, and setCashTransactionNumber and
	 * setCashTransactionSeries write textG0 and textH0, which getCashNumber and getCashSeries
	 * read.
	 */
	public void setBankTransactionNumber(String value)
	{
		this.textJ0 = value;
	}

	public void setBankTransactionSeries(String value)
	{
		this.textI0 = value;
	}

	public void setCashTransactionNumber(String value)
	{
		this.textG0 = value;
	}

	public void setCashTransactionSeries(String value)
	{
		this.textH0 = value;
	}

	/**
	 * These sheet-id setters store the value as given, null included, and getCommissionSheetId,
	 * getCustomerSheetId, getInventorySheetId and getProductSheetId return it unchanged, so an
	 * unset id reads back as null, not "".
	 */
	public void setCommissionsSpreadsheetId(String value)
	{
		this.commissionSheetId = value;
	}

	public void setCustomerAdditionalAttributesId(String value)
	{
		this.customerAttributesSheetId = value;
	}

	public void setCustomersSpreadsheetId(String value)
	{
		this.customerSheetId = value;
	}

	public void setInventorySpreadsheetId(String value)
	{
		this.inventorySheetId = value;
	}

	public void setInwardIdNumber(String value)
	{
		this.textC = value;
	}

	public void setInwardIdSeries(String value)
	{
		this.textD = value;
	}

	public void setLastBackUpDate(String value)
	{
		this.lastBackUpDate = value;
	}

	public void setOrderId(String value)
	{
		this.textD0 = value;
	}

	public void setOrdersProductSheetId(String value)
	{
		this.textM = value;
	}

	public void setOrdersSpreadsheetId(String value)
	{
		this.textK = value;
	}

	public void setOutwardIdNumber(String value)
	{
		this.textE = value;
	}

	public void setOutwardIdSeries(String value)
	{
		this.textF = value;
	}

	public void setProductAdditionalAttributesId(String value)
	{
		this.productAttributesSheetId = value;
	}

	public void setProductImportId(String value)
	{
		this.textE0 = value;
	}

	public void setProductMultiplier(String value)
	{
		this.productMultiplier = value;
	}

	public void setProductsSpreadsheetId(String value)
	{
		this.productSheetId = value;
	}

	public void setSecondLanguageSpreadsheetId(String value)
	{
		this.secondaryLanguageSheetId = value;
	}

	public void setDateFormat(String value)
	{
		this.textH = value;
	}

	/**
	 * firmName is read by both getFirmName and getMessageHeader.
	 */
	public void setFirmName(String value)
	{
		this.firmName = value;
	}

	public void setInwardSeries(String value)
	{
		this.textD = value;
	}

	public void setPassCode(String value)
	{
		this.passCode = value;
	}

	public void setPurchaseOrderNumber(String value)
	{
		this.textQ = value;
	}

	public void setPurchaseOrderSeries(String value)
	{
		this.textP = value;
	}

	public void setSalesOrderNumber(String value)
	{
		this.textN = value;
	}

	public void setSalesOrderSeries(String value)
	{
		this.textO = value;
	}
}
