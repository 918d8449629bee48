package qgg.activiti.service;

import java.util.List;

import org.activiti.engine.task.Task;

import qgg.activiti.vo.TaskVO;

public interface TaskHelperService {

	/**
	 * 分配给用户的待办任务
	 * 
	 * @param username
	 *            用户名
	 * @return 待办任务
	 */
	List<TaskVO> queryAssigneeTasks(String username);
	
	/**
	 * 查询用户可认领的候选任务
	 * @param username
	 *            用户名
	 * @return 任务
	 */
	List<TaskVO> queryCandidateTaskByCurrentUser(String username);
	
	/**
	 * 根据User-Task(任务) ID 找出从此任务所流向的临近线路
	 * @param taskId
	 *            任务ID
	 * @return outgoings module Name
	 */
	List<String> queryOutgoingByUserTask(String taskId);

	/**
	 *根据User-Task(任务) ID 找出从此任务所流向的临近线路
	 * @param task
	 * 用户任务
	 * @return  线路定义的名称
	 */
	List<String> queryOutgoingByUserTask(Task task);
	
	/**
	 * 提交任务 此任务 会按照指定分支进入另外一个任务处理节点
	 * 
	 * @param taskId
	 *            任务ID
	 * @param comment
	 *            评论
	 * @param outgoingTransitionName
	 *            提交指定流向名
	 * @param username
	 *            用户名
	 */
	void sumbitTask(String taskId, String comment, String outgoingTransitionName, String username);
	
	/**
	 * 提交任务 此任务 会按照指定分支进入另外一个任务处理节点
	 * 
	 * @param taskId
	 *            当前正在执行的任务ID
	 * @param comment
	 *            任务评论信息
	 * @param outgoingTransitionName
	 *            提交指定的流通路径名称
	 * @param username
	 *            用户名
	 * @param jsonDatas
	 *            表单数据 
	 */
	void sumbitTask(String taskId, String comment, String outgoingTransitionName, String username,
			String jsonDatas);


	long getTaskCount(String username);
	
}
