package qgg.activiti.service;

public interface WorkFlowService {

	/**
	 * 根据流程实例ID查看流程图
	 * @param processInstanceId
	 *            流程实例ID
	 * @return 以字节数组显示流程图
	 */
	byte[] viewDigramByProcessInstanceId(String processInstanceId);

	/**
	 * 根据业务KEY查看流程图
	 * @param businessKey
	 *            唯一的业务表示
	 * @return 以字节数组显示流程图
	 */
	byte[] viewDigramByBusinessKey(String businessKey);

}
