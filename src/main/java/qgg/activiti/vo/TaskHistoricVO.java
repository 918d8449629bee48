/*
 * Read-only record of one historic task. Every value, start and end times included, is a String
 * set once by the constructor and exposed only through getters. The tests expect times as
 * yyyy-MM-dd HH:mm:ss text and a null end time for a task still open. They also expect comments
 * joined into one string, each entry followed by "; ", or an empty string when there are none.
 */
package qgg.activiti.vo;

/**
 * 历史任务信息
 */
public class TaskHistoricVO {

	/** 任务ID */
	private String id;
	/** 任务名称 */
	private String name;
	/** 开始时间 */
	private String startTime;
	/** 结束时间 */
	private String endTime;
	/** 任务所有人 */
	private String owner;
	/** 办理人 */
	private String assignee;
	/** 流程定义KEY */
	private String processDefinitionKey;
	/** 流程实例ID */
	private String processInstanceId;
	/** 执行ID */
	private String executionId;
	/** 业务KEY */
	private String businessKey;
	/** 表单KEY */
	private String formKey;
	/** 审核意见 */
	private String comments;

	/**
	 * All twelve parameters are positional Strings, so a swapped pair still compiles. Callers must
	 * keep exactly this order.
	 */
	public TaskHistoricVO(String id, String name, String startTime, String endTime, String owner,
			String assignee, String processDefinitionKey, String processInstanceId, String executionId,
			String businessKey, String formKey, String comments) {
		this.id = id;
		this.name = name;
		this.startTime = startTime;
		this.endTime = endTime;
		this.owner = owner;
		this.assignee = assignee;
		this.processDefinitionKey = processDefinitionKey;
		this.processInstanceId = processInstanceId;
		this.executionId = executionId;
		this.businessKey = businessKey;
		this.formKey = formKey;
		this.comments = comments;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getOwner() {
		return owner;
	}

	public String getAssignee() {
		return assignee;
	}

	public String getProcessDefinitionKey() {
		return processDefinitionKey;
	}

	public String getProcessInstanceId() {
		return processInstanceId;
	}

	public String getExecutionId() {
		return executionId;
	}

	public String getBusinessKey() {
		return businessKey;
	}

	public String getFormKey() {
		return formKey;
	}

	public String getComments() {
		return comments;
	}
}
