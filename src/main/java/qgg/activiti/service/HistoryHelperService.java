package qgg.activiti.service;

import java.util.List;

import qgg.activiti.vo.TaskHistoricVO;
import qgg.activiti.vo.TaskVO;

public interface HistoryHelperService {

	/**
	 * 查询某个具体业务的历史任务
	 * 
	 * @param businessKey
	 *            业务KEY
	 * @return
	 */
	List<TaskHistoricVO> queryHistoricTaskByBusinessKey(String businessKey);

	/**
	 * 查询某个具体流程实例的历史任务
	 * 
	 * @param processInstanceId
	 *            流程实例ID
	 * @return
	 */
	List<TaskHistoricVO> queryHistoricTaskByProcessInstanceId(String processInstanceId);

	/**
	 * 查询指定用户 ,所有已经完成审批任务的历史任务(注意,正在执行的并未插入这里,除非执行完成)
	 * 
	 * @param username
	 *            用户名
	 * @return
	 */
	List<TaskVO> queryAssigneeHistoryTasks(String username);
}
