package qgg.activiti.service;

import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipInputStream;

import org.activiti.engine.repository.ProcessDefinition;

public interface RepositoryHelperService {

	/**
	 * 查询流程中全部需要人工处理的任务节点
	 * 
	 * @param processDefinitionId
	 *            流程定义ID
	 * @return
	 */
	List<String> queryAllUserTaskNames(String processDefinitionId);


	List<String> queryAllActivityNames(String processDefinitionId);


	/**
	 * 发布流
	 * @param category  分类
	 * @param deployName  流程名称
	 * @param zipIs  流程文件输入流
	 * @return 部署后流程
	 */
	ProcessDefinition deployProcessDefinition(String category, String deployName, ZipInputStream zipIs);

	ProcessDefinition deployProcessDefinition(InputStream is, String category, String deployName);

	/**
	 * 根据流程定义ID 查看当前对应流程文件 流程图(根据流程ID 找到对应资源文件压缩包ID 以及文件图标名称)
	 * 
	 * @param processDefinitionId
	 *            流程定义ID
	 * @return byte[]
	 */
	byte[] viewDgrmPng(String processDefinitionId);
	
	
	
}
