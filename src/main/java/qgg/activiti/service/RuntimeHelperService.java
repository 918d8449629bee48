package qgg.activiti.service;

import java.util.Map;

import org.activiti.engine.runtime.ProcessInstance;

public interface RuntimeHelperService {
	/**
	 * 根据流程定义KEY创建业务流程实例
	 * 
	 * @param processDefinitionKey
	 *            流程定义KEY
	 * @param businessKey  业务ID
	 * @param variables 变量
	 * @param initiator 启动人
	 * @param title 标题
	 * @param desc 描述
	 * @param remark 备注
	 * @param ref1 参考1
	 * @param ref2 参考2
	 */
	void startProcessInstanceByKey(String processDefinitionKey, String businessKey,
			Map<String, Object> variables, String initiator , String title, String desc, String remark, String ref1 , String ref2);

	/**
	 * 根据流程定义ID创建业务流程实例
	 * 
	 * @param processDefinitionId
	 *            流程定义ID
	 * @param businessKey  业务ID
	 * @param variables 变量
	 * @param initiator 启动人
	 * @param title 标题
	 * @param desc 描述
	 * @param remark 备注
	 * @param ref1 参考1
	 * @param ref2 参考2
	 */
	void startProcessInstanceById(String processDefinitionId, String businessKey,
			Map<String, Object> variables, String initiator , String title, String desc, String remark, String ref1 , String ref2);


	byte[] viewDgrmPngDymainc(String processInstanceId);
	
	
	void deleteProcessInstanceByBusinessKey(String businessKey, String deleteReason);

	/**
	 * 通过BusinessKey 为流程变量赋值 如果发现不存在流程变量 将其加入其中
	 * 
	 * @param businessKey
	 *            业务KEY
	 * @param key
	 *            变量键
	 * @param value
	 *            变量值
	 */
	void setProcessInstanceVariable(String businessKey, String key, Object value);
	
	/**
	 * 根据业务KEY获得启动流程
	 * @param businessKey
	 *  流程业务标识
	 * @return
	 * 流程实例
	 */
	ProcessInstance getProcessInstanceByBusinessKey(String businessKey);
}
