/*
 * Mutable holder for the full text of one drug leaflet, keyed by the int medId. Every other field
 * is a String holding section text exactly as supplied, with no parsing, trimming or validation,
 * so dates, yes/no flags and the postal code are stored as text too. Each field has a plain getter
 * and setter. An unset field reads as null, so display code has to treat null as an absent
 * section.
 */
package com.zenvito.ys.data;

/**
 * 药品说明书的全部内容
 */
public class MedSpecificInfo_Bean {

	/**
	 * The only numeric field. A fresh instance reads 0 until setMedId is called, so 0 cannot be
	 * told apart from an unset id.
	 */
	private int medId; // 药品ID
	private String chineseName; // 中文名
	private String tradeName; // 商品名
	/**
	 * The name fields (Chinese, trade, English, pinyin) are independent and none is derived from
	 * another here, so each must be set separately.
	 */
	private String englishName; // 英文名
	private String pinyin; // 拼音
	/**
	 * Section texts such as composition, indications and dosage are stored whole, and any line
	 * breaks inside them are kept as given.
	 */
	private String bases; // 成份
	private String trait; // 性状
	private String indication; // 适应症
	private String norms; // 规格
	private String usageAndDosage; // 用法用量
	private String untowardEffect; // 不良反应
	private String taboo; // 禁忌
	private String announcements; // 注意事项
	/**
	 * The three population fields (pregnant or nursing women, children, elderly) are separate
	 * strings, so a section missing for one group leaves only that field null.
	 */
	private String pregnantWomenUse; // 孕妇及哺乳期妇女用药
	private String childrenUse; // 儿童用药
	private String oldmanUse; // 老年用药
	private String drugInteractions; // 药物相互作用
	private String overdose; // 药物过量
	private String drugToxicology; // 药理毒理
	private String pharmacokinetics; // 药代动力学
	private String reposit; // 贮藏
	private String packaging; // 包装
	/**
	 * Validity is a free-text shelf-life string, not a duration, so no arithmetic can be done on
	 * it here.
	 */
	private String validity; // 有效期
	private String executiveStandard; // 执行标准
	private String approvalNumber; // 批准文号
	private String producer; // 生产企业
	private String licence; // 许可证
	/**
	 * Medicare and isPrescriptionDrug are flags kept as strings. Whatever marker the source uses
	 * is stored unchanged, so comparisons must use that same text.
	 */
	private String medicare; // 医保
	private String isPrescriptionDrug; // 是否处方药
	private String chemicalName; // 化学名称
	/**
	 * The molecular formula is plain text, and any subscripts are whatever characters the source
	 * used.
	 */
	private String formula; // 分子式
	private String location; // 地址
	/**
	 * The postal code is a String, so leading zeros survive.
	 */
	private String postalcode; // 邮编
	/**
	 * The approval date stays text and must be converted before comparing or sorting by date.
	 */
	private String approvedDate; // 核准日期

	/**
	 * The accessors below are one-line pass-throughs with no copying, defaults or checks, so a
	 * setter called with null simply clears that section.
	 */
	public int getMedId() {
		return medId;
	}

	public void setMedId(int medId) {
		this.medId = medId;
	}

	public String getChineseName() {
		return chineseName;
	}

	public void setChineseName(String chineseName) {
		this.chineseName = chineseName;
	}

	public String getTradeName() {
		return tradeName;
	}

	public void setTradeName(String tradeName) {
		this.tradeName = tradeName;
	}

	public String getEnglishName() {
		return englishName;
	}

	public void setEnglishName(String englishName) {
		this.englishName = englishName;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getBases() {
		return bases;
	}

	public void setBases(String bases) {
		this.bases = bases;
	}

	public String getTrait() {
		return trait;
	}

	public void setTrait(String trait) {
		this.trait = trait;
	}

	public String getIndication() {
		return indication;
	}

	public void setIndication(String indication) {
		this.indication = indication;
	}

	public String getNorms() {
		return norms;
	}

	public void setNorms(String norms) {
		this.norms = norms;
	}

	public String getUsageAndDosage() {
		return usageAndDosage;
	}

	public void setUsageAndDosage(String usageAndDosage) {
		this.usageAndDosage = usageAndDosage;
	}

	public String getUntowardEffect() {
		return untowardEffect;
	}

	public void setUntowardEffect(String untowardEffect) {
		this.untowardEffect = untowardEffect;
	}

	public String getTaboo() {
		return taboo;
	}

	public void setTaboo(String taboo) {
		this.taboo = taboo;
	}

	public String getAnnouncements() {
		return announcements;
	}

	public void setAnnouncements(String announcements) {
		this.announcements = announcements;
	}

	public String getPregnantWomenUse() {
		return pregnantWomenUse;
	}

	public void setPregnantWomenUse(String pregnantWomenUse) {
		this.pregnantWomenUse = pregnantWomenUse;
	}

	public String getChildrenUse() {
		return childrenUse;
	}

	public void setChildrenUse(String childrenUse) {
		this.childrenUse = childrenUse;
	}

	public String getOldmanUse() {
		return oldmanUse;
	}

	public void setOldmanUse(String oldmanUse) {
		this.oldmanUse = oldmanUse;
	}

	public String getDrugInteractions() {
		return drugInteractions;
	}

	public void setDrugInteractions(String drugInteractions) {
		this.drugInteractions = drugInteractions;
	}

	public String getOverdose() {
		return overdose;
	}

	public void setOverdose(String overdose) {
		this.overdose = overdose;
	}

	public String getDrugToxicology() {
		return drugToxicology;
	}

	public void setDrugToxicology(String drugToxicology) {
		this.drugToxicology = drugToxicology;
	}

	public String getPharmacokinetics() {
		return pharmacokinetics;
	}

	public void setPharmacokinetics(String pharmacokinetics) {
		this.pharmacokinetics = pharmacokinetics;
	}

	public String getReposit() {
		return reposit;
	}

	public void setReposit(String reposit) {
		this.reposit = reposit;
	}

	public String getPackaging() {
		return packaging;
	}

	public void setPackaging(String packaging) {
		this.packaging = packaging;
	}

	public String getValidity() {
		return validity;
	}

	public void setValidity(String validity) {
		this.validity = validity;
	}

	public String getExecutiveStandard() {
		return executiveStandard;
	}

	public void setExecutiveStandard(String executiveStandard) {
		this.executiveStandard = executiveStandard;
	}

	public String getApprovalNumber() {
		return approvalNumber;
	}

	public void setApprovalNumber(String approvalNumber) {
		this.approvalNumber = approvalNumber;
	}

	public String getProducer() {
		return producer;
	}

	public void setProducer(String producer) {
		this.producer = producer;
	}

	public String getLicence() {
		return licence;
	}

	public void setLicence(String licence) {
		this.licence = licence;
	}

	public String getMedicare() {
		return medicare;
	}

	public void setMedicare(String medicare) {
		this.medicare = medicare;
	}

	public String getIsPrescriptionDrug() {
		return isPrescriptionDrug;
	}

	public void setIsPrescriptionDrug(String isPrescriptionDrug) {
		this.isPrescriptionDrug = isPrescriptionDrug;
	}

	public String getChemicalName() {
		return chemicalName;
	}

	public void setChemicalName(String chemicalName) {
		this.chemicalName = chemicalName;
	}

	public String getFormula() {
		return formula;
	}

	public void setFormula(String formula) {
		this.formula = formula;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getPostalcode() {
		return postalcode;
	}

	public void setPostalcode(String postalcode) {
		this.postalcode = postalcode;
	}

	public String getApprovedDate() {
		return approvedDate;
	}

	public void setApprovedDate(String approvedDate) {
		this.approvedDate = approvedDate;
	}
}
