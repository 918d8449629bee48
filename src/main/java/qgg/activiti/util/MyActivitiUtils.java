package qgg.activiti.util;

/**
 * 流程工具: 流程实例业务信息所用的流程变量名称
 */
public class MyActivitiUtils {

	/** 业务标题 */
	public static final String PI_TITLE = "pi_title";
	/** 业务描述 */
	public static final String PI_DESC = "pi_desc";
	/** 业务备注 */
	public static final String PI_REMARK = "pi_remark";
	/** 业务参考1 */
	public static final String PI_REF1 = "pi_ref1";
	/** 业务参考2 */
	public static final String PI_REF2 = "pi_ref2";
}
