package app.store.records.model;

/**
 * Flat holder of Boolean flags and text values. Boolean fields start as null, not false, so
 * callers unboxing a getter result into boolean must expect a NullPointerException when the value
 * was never set.
 */
public class ConfigRecord
{
	/**
	 * Fields marked public or package-private can be written directly, bypassing the null-to-empty
	 * rule their setters apply; a getter that maps null to "" still hides such a null on read.
	 */
	private Boolean flagA;
	private Boolean flagA0;
	private Boolean flagB;
	private Boolean flagB0;
	private Boolean flagC;
	private Boolean flagC0;
	private Boolean flagD;
	private String textD0;
	private Boolean flagE;
	private String textE0;
	private Boolean flagF;
	private String textF0;
	private Boolean flagG;
	private String textG0;
	private Boolean flagH;
	private String textH0;
	private Boolean flagI;
	private String textI0;
	private Boolean flagJ;
	private String textJ0;
	private Boolean flagK;
	/**
	 * Public, so code outside the class may assign null here directly; getTextK0 still returns ""
	 * in that case.
	 */
	public String textK0;
	private Boolean flagL;
	Boolean flagL0;
	private Boolean flagM;
	Boolean flagM0;
	private Boolean flagN;
	Boolean flagN0;
	private Boolean flagO;
	/**
	 * Public like textK0; getTextO0 maps a directly assigned null to "".
	 */
	public String textO0;
	private Boolean flagP;
	private String textP0;
	private Boolean flagQ;
	String textQ0;
	private Boolean flagR;
	Boolean flagR0;
	private Boolean flagS;
	Boolean flagS0;
	private Boolean flagT;
	Boolean flagT0;
	private Boolean flagU;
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
	private String textA;
	private Boolean optionA0;
	private Boolean optionA1;
	private String textB;
	private Boolean optionB0;
	private Boolean optionB1;
	private String textC;
	private Boolean optionC0;
	private Boolean optionC1;
	private String textD;
	private Boolean optionD0;
	private Boolean optionD1;
	private String textE;
	private Boolean optionE0;
	private String textF;
	private Boolean optionF0;
	private String textG;
	private Boolean optionG0;
	private String textH;
	private Boolean optionH0;
	private String textI;
	private Boolean optionI0;
	private String textJ;
	private Boolean optionJ0;
	private String textK;
	private Boolean optionK0;
	private String textL;
	private Boolean optionL0;
	private String textM;
	private Boolean optionM0;
	private String textN;
	private Boolean optionN0;
	private String textO;
	private Boolean optionO0;
	private String textP;
	private Boolean optionP0;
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
	 * Stores null as given; getTextN then returns that null, unlike the text getters that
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
	
	public Boolean getFlagJ()
	{
		return flagJ;
	}
	
	/**
	 * One of the normalising text setters: a null argument is stored as "", so later reads never
	 * see null from this path.
	 */
	public void setTextD0(String text)
	{
		if (text == null)
		{
			textD0 = "";
		}
		else
		{
			textD0 = text;
		}
	}
	
	public Boolean getFlagK()
	{
		return flagK;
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
	
	public Boolean getFlagO()
	{
		return flagO;
	}
	
	public void setFlagY0(Boolean flag)
	{
		flagY0 = flag;
	}
	
	public String getTextN()
	{
		return textN;
	}
	
	public void setOptionA1(Boolean flag)
	{
		optionA1 = flag;
	}
	
	/**
	 * No null guard: returns null until setTextO is called with a value.
	 */
	public String getTextO()
	{
		return textO;
	}
	
	public void setFlagN(Boolean flag)
	{
		flagN = flag;
	}
	
	public String getTextD0()
	{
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
	
	public String getTextH()
	{
		return textH;
	}
	
	public Boolean getOptionU()
	{
		return optionU;
	}
	
	public Boolean getOptionS()
	{
		return optionS;
	}
	
	public Boolean getFlagT0()
	{
		return flagT0;
	}
	
	public String getTextG()
	{
		return textG;
	}
	
	public Boolean getOptionZ()
	{
		return optionZ;
	}
	
	public Boolean getFlagX0()
	{
		return flagX0;
	}
	
	public String getTextP0()
	{
		return textP0 != null ? textP0 : "";
	}
	
	public Boolean getFlagI()
	{
		return flagI;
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
	
	/**
	 * Maps null to "", which also covers the window before setTextC runs.
	 */
	public String getTextC()
	{
		return textC != null ? textC : "";
	}
	
	public Boolean getFlagA()
	{
		return flagA;
	}
	
	public Boolean getFlagY0()
	{
		return flagY0;
	}
	
	public Boolean getOptionA0()
	{
		return optionA0;
	}
	
	public Boolean getFlagL0()
	{
		return flagL0;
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
	
	/**
	 * Returns the raw field, and setTextV0 stores null unchanged, so this can return null.
	 */
	public String getTextV0()
	{
		return textV0;
	}
	
	public Boolean getFlagV()
	{
		return flagV;
	}
	
	public Boolean getOptionR()
	{
		return optionR;
	}
	
	public Boolean getOptionD0()
	{
		return optionD0;
	}
	
	public Boolean getFlagS0()
	{
		return flagS0;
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
		return flagU0;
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
	
	/**
	 * Unlike setTextC or setTextI, stores null as is; getTextA returns it unchanged.
	 */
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
	
	/**
	 * Stores null unchanged; textV0 has no empty-string fallback on either side.
	 */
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
	
	public Boolean getFlagF()
	{
		return flagF;
	}
	
	public String getTextL()
	{
		return textL != null ? textL : "";
	}
	
	public Boolean getFlagG()
	{
		return flagG;
	}
	
	public String getTextA()
	{
		return textA;
	}
	
	public String getTextE0()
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
	
	public String getTextQ()
	{
		return textQ;
	}
	
	public void setOptionT0(Boolean flag)
	{
		optionT0 = flag;
	}
	
	public String getTextP()
	{
		return textP;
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
	
	public Boolean getFlagQ()
	{
		return flagQ;
	}
	
	public void setTextQ(String text)
	{
		textQ = text;
	}
	
	public Boolean getFlagR()
	{
		return flagR;
	}
	
	public void setTextP(String text)
	{
		textP = text;
	}
	
	public Boolean getFlagL()
	{
		return flagL;
	}
	
	public Boolean getOptionO0()
	{
		return optionO0;
	}
	
	public Boolean getFlagS()
	{
		return flagS;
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
	
	public Boolean getFlagM()
	{
		return flagM;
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
	
	public Boolean getFlagN()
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
	
	/**
	 * Stores null unchanged, and getTextH0 returns it as is.
	 */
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
	
	/**
	 * Has a getter and a setter but no null substitution in either.
	 */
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
		return optionI0;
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
	
	public Boolean getFlagH()
	{
		return flagH;
	}
	
	public Boolean getOptionC1()
	{
		return optionC1;
	}
	
	public Boolean getFlagC()
	{
		return flagC;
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
	
	/**
	 * textJ0, textI0 and textG0 take null as given and their getters return it, so callers must
	 * null-check these three.
	 */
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
	
	public String getTextJ0()
	{
		return textJ0;
	}
	
	public String getTextI0()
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
	
	public Boolean getFlagA0()
	{
		return flagA0;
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
		return flagP;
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
	
	public Boolean getFlagC0()
	{
		return flagC0;
	}
	
	public Boolean getFlagB0()
	{
		return flagB0;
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
}
