/*
 * Maps one row of the sys_enum table to an entity: @Column ties each field to its column and
 * @JsonProperty to its JSON key. Every setter stores the value and reports the matching static
 * Field constant to this instance's Where object through setChangeColumn. It then returns this, so
 * calls can be chained. The Where and GroupBy helpers are built per instance from this entity and
 * hidden from JSON. select and setOrderBy delegate to AbsModel but return SysEnum so chains stay
 * typed. checkValue applies the column length and not-null rules and gathers every failure into
 * one Return.
 */
package com.evvivex.model.sys;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evvivex.msg.Return;
import com.evvivex.repository.core.AbsModel;
import com.evvivex.repository.core.Field;
import com.evvivex.repository.core.group.GroupBy;
import com.evvivex.repository.core.where.Where;
import com.evvivex.utils.StrUtils;

import jakarta.persistence.Column;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;

import org.springframework.data.domain.Sort;

/**
 *枚举表   <br>
 */
@Table(name = "sys_enum")
public class SysEnum extends AbsModel {
	
/**==============================================  真实物理字段  ===========================================================*/
	/** 	[枚举编码]	*/
	@Column(name = "enum_id")
	@JsonProperty("enum_id")
	private String enumId;
	/** 	[枚举代码]	*/
	@Column(name = "enum_code")
	@JsonProperty("enum_code")
	private String enumCode;
	/** 	[枚举名称]	*/
	@Column(name = "enum_name")
	@JsonProperty("enum_name")
	private String enumName;
	/** 	[上级编码]	*/
	@Column(name = "up_enum")
	@JsonProperty("up_enum")
	private String upEnum;
	/** 	[显示顺序]	*/
	@Column(name = "enum_order")
	@JsonProperty("enum_order")
	private Integer enumOrder;
	/** 	[枚举类型]	*/
	@Column(name = "enum_type")
	@JsonProperty("enum_type")
	private String enumType;
	/** 	[备注信息]	*/
	@Column(name = "memo")
	@JsonProperty("memo")
	private String memo;
	/** 	[09.有效性标志]	*/
	@Column(name = "data_flag")
	@JsonProperty("data_flag")
	private String dataFlag="1";
	/** 	[10.数补备注]	*/
	@Column(name = "patch_memo")
	@JsonProperty("patch_memo")
	private String patchMemo;
	/**
	 * Unlike the other columns, adapter has no label: its Field constant is built with an empty
	 * label, and its checkValue message names no field.
	 */
	@Column(name = "adapter")
	@JsonProperty("adapter")
	private String adapter;
	
	/**
	 * After super() returns, the where and groupby field initialisers run, each bound to this new
	 * instance.
	 */
	public SysEnum() {
		super();
	}

	public SysEnum(boolean appendWhere) {
		super(appendWhere);
	}
	
	/**
	 * Every field is checked in declaration order and the method never stops early, so one call
	 * can record several failures through setFailMsg. Lengths are measured after StrUtils.trimStr,
	 * so surrounding blanks do not count; a 33-character enumId breaks the 32 limit. memo has no
	 * rule, and patchMemo and adapter have only a length limit. dataFlag starts as "1", so it
	 * passes the not-null rule unless a setter replaced it.
	 */
	public Return checkValue() {
		Return ret = new Return();
		//枚举编码
		String enumIdTmp = StrUtils.trimStr(this.enumId);
		if (enumIdTmp.length() > 32) {
			ret.setFailMsg("[枚举编码]不能超过[32]位，实际为["+enumIdTmp.length()+"]位");
		}
		// The not-null rule is tested on the raw field, not on the trimmed copy used for the
		// length rule.
		if (StrUtils.isNull(this.enumId)) {
			ret.setFailMsg("[枚举编码]不能为空");
		}
		//枚举代码
		String enumCodeTmp = StrUtils.trimStr(this.enumCode);
		if (enumCodeTmp.length() > 32) {
			ret.setFailMsg("[枚举代码]不能超过[32]位，实际为["+enumCodeTmp.length()+"]位");
		}
		if (StrUtils.isNull(this.enumCode)) {
			ret.setFailMsg("[枚举代码]不能为空");
		}
		//枚举名称
		String enumNameTmp = StrUtils.trimStr(this.enumName);
		if (enumNameTmp.length() > 64) {
			ret.setFailMsg("[枚举名称]不能超过[64]位，实际为["+enumNameTmp.length()+"]位");
		}
		if (StrUtils.isNull(this.enumName)) {
			ret.setFailMsg("[枚举名称]不能为空");
		}
		//上级编码
		String upEnumTmp = StrUtils.trimStr(this.upEnum);
		if (upEnumTmp.length() > 32) {
			ret.setFailMsg("[上级编码]不能超过[32]位，实际为["+upEnumTmp.length()+"]位");
		}
		if (StrUtils.isNull(this.upEnum)) {
			ret.setFailMsg("[上级编码]不能为空");
		}
		//显示顺序
		if (StrUtils.isNull(enumOrder)) {
			ret.setFailMsg("[显示顺序]不能为空");
		}
		if (!StrUtils.isNull(enumOrder)&&!StrUtils.isNum(enumOrder)) {
			ret.setFailMsg("[显示顺序]必须为数字，实际为["+enumOrder+"]");
		}
		//枚举类型
		String enumTypeTmp = StrUtils.trimStr(this.enumType);
		if (enumTypeTmp.length() > 32) {
			ret.setFailMsg("[枚举类型]不能超过[32]位，实际为["+enumTypeTmp.length()+"]位");
		}
		if (StrUtils.isNull(this.enumType)) {
			ret.setFailMsg("[枚举类型]不能为空");
		}
		//09.有效性标志
		String dataFlagTmp = StrUtils.trimStr(this.dataFlag);
		if (dataFlagTmp.length() > 4) {
			ret.setFailMsg("[09.有效性标志]不能超过[4]位，实际为["+dataFlagTmp.length()+"]位");
		}
		if (StrUtils.isNull(this.dataFlag)) {
			ret.setFailMsg("[09.有效性标志]不能为空");
		}
		//10.数补备注
		String patchMemoTmp = StrUtils.trimStr(this.patchMemo);
		if (patchMemoTmp.length() > 1024) {
			ret.setFailMsg("[10.数补备注]不能超过[1024]位，实际为["+patchMemoTmp.length()+"]位");
		}
		String adapterTmp = StrUtils.trimStr(this.adapter);
		if (adapterTmp.length() > 64) {
			ret.setFailMsg("[]不能超过[64]位，实际为["+adapterTmp.length()+"]位");
		}
		// Returned whether or not a rule failed, so callers must inspect ret to learn the outcome.
		return ret;
	}
	public SysEnum setEnumId(String enumId) {
		this.enumId = enumId;
		// Assigning the field directly instead of through this setter skips setChangeColumn, so
		// ENUM_ID would not be recorded in where(); every setter below follows the same pattern.
		this.where().setChangeColumn(ENUM_ID);
		return this;
	}
	public String getEnumId() {
		return this.enumId;
	}
	public SysEnum setEnumCode(String enumCode) {
		this.enumCode = enumCode;
		this.where().setChangeColumn(ENUM_CODE);
		return this;
	}
	public String getEnumCode() {
		return this.enumCode;
	}
	public SysEnum setEnumName(String enumName) {
		this.enumName = enumName;
		this.where().setChangeColumn(ENUM_NAME);
		return this;
	}
	public String getEnumName() {
		return this.enumName;
	}
	public SysEnum setUpEnum(String upEnum) {
		this.upEnum = upEnum;
		this.where().setChangeColumn(UP_ENUM);
		return this;
	}
	public String getUpEnum() {
		return this.upEnum;
	}
	public SysEnum setEnumOrder(Integer enumOrder) {
		this.enumOrder = enumOrder;
		this.where().setChangeColumn(ENUM_ORDER);
		return this;
	}
	public Integer getEnumOrder() {
		return this.enumOrder;
	}
	public SysEnum setEnumType(String enumType) {
		this.enumType = enumType;
		this.where().setChangeColumn(ENUM_TYPE);
		return this;
	}
	public String getEnumType() {
		return this.enumType;
	}
	public SysEnum setMemo(String memo) {
		this.memo = memo;
		this.where().setChangeColumn(MEMO);
		return this;
	}
	public String getMemo() {
		return this.memo;
	}
 
	/**
	 * The initial "1" comes from the field initializer, not from this setter, so DATA_FLAG is only
	 * recorded as changed once setDataFlag is called.
	 */
	public SysEnum setDataFlag(String dataFlag) {
		this.dataFlag = dataFlag;
		this.where().setChangeColumn(DATA_FLAG);
		return this;
	}
	public String getDataFlag() {
		return this.dataFlag;
	}
	public SysEnum setPatchMemo(String patchMemo) {
		this.patchMemo = patchMemo;
		this.where().setChangeColumn(PATCH_MEMO);
		return this;
	}
	public String getPatchMemo() {
		return this.patchMemo;
	}
	public SysEnum setAdapter(String adapter) {
		this.adapter = adapter;
		this.where().setChangeColumn(ADAPTER);
		return this;
	}
	public String getAdapter() {
		return this.adapter;
	}
	/**
	 * Narrows AbsModel.select to return SysEnum, so field selection can be chained with the
	 * setters.
	 */
	@Override
	@JsonIgnore
	public SysEnum select(Field... fields) {
		super.select(fields);
		return this;
	}
	@Transient
	@JsonIgnore
	private Where<SysEnum> where = Where.getInstance(this);
	@Override
	@JsonIgnore
	public Where<SysEnum> where() {
		return this.where;
	}
	/**
	 * One GroupBy per entity, created the same way as where.
	 */
	@Transient
	@JsonIgnore
	private GroupBy<SysEnum> groupby = GroupBy.getInstance(this);
	@Override
	@JsonIgnore
	public GroupBy<SysEnum> groupBy() {
		return groupby;
	}
	@Override
	@JsonIgnore
	public SysEnum setOrderBy(Sort.Order ... order) {
		super.setOrderBy(order);
		return this;
	}
	
	/**
	 * Static shortcut for new SysEnum(), so a query can start as SysEnum.n().setEnumType(...).
	 */
	@JsonIgnore
	public static SysEnum n() {
		return new SysEnum();
	}
	@JsonIgnore
	public static SysEnum n(boolean appendWhere) {
		return new SysEnum(appendWhere);
	}

	/**==============================================  真实物理字段  ===========================================================*/
	@Transient
	/** 	[枚举编码] 长度:32	 */
	public static final Field ENUM_ID = new Field("enumId","enum_id","枚举编码");
	/**
	 * Like every constant here, this Field pairs the Java property name, the column name and a
	 * display label. The setters pass these constants to setChangeColumn, so a new column needs
	 * its field, setter and constant added together.
	 */
	@Transient
	/** 	[枚举代码] 长度:32	 */
	public static final Field ENUM_CODE = new Field("enumCode","enum_code","枚举代码");
	@Transient
	/** 	[枚举名称] 长度:64	 */
	public static final Field ENUM_NAME = new Field("enumName","enum_name","枚举名称");
	@Transient
	/** 	[上级编码] 长度:32	 */
	public static final Field UP_ENUM = new Field("upEnum","up_enum","上级编码");
	@Transient
	/** 	[显示顺序]    */
	public static final Field ENUM_ORDER = new Field("enumOrder","enum_order","显示顺序");
	@Transient
	/** 	[枚举类型] 长度:32	 */
	public static final Field ENUM_TYPE = new Field("enumType","enum_type","枚举类型");
	@Transient
	/** 	[备注信息]    */
	public static final Field MEMO = new Field("memo","memo","备注信息");
	@Transient
	/** 	[09.有效性标志]    */
	public static final Field DATA_FLAG = new Field("dataFlag","data_flag","09.有效性标志");
	@Transient
	/** 	[10.数补备注]    */
	public static final Field PATCH_MEMO = new Field("patchMemo","patch_memo","10.数补备注");
	@Transient
	public static final Field ADAPTER = new Field("adapter","adapter","");
	
}
