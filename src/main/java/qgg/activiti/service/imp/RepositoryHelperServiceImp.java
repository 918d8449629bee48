/*
 * Wraps Activiti's repository service for deploying process archives and reading back what a
 * definition contains. Deployment takes a raw stream, wraps it as a zip stream, deploys it under a
 * category and name, then returns one of the definitions that deployment produced. The diagram
 * reader fetches the image resource stored with a definition, and two queries list activity names
 * from the parsed definition entity. Each public method runs in a required transaction.
 */
package qgg.activiti.service.imp;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.ZipInputStream;

import javax.annotation.Resource;

import org.activiti.engine.RepositoryService;
import org.activiti.engine.impl.persistence.entity.ProcessDefinitionEntity;
import org.activiti.engine.impl.pvm.process.ActivityImpl;
import org.activiti.engine.repository.Deployment;
import org.activiti.engine.repository.ProcessDefinition;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.FileCopyUtils;

import qgg.activiti.service.RepositoryHelperService;

@Service
public class RepositoryHelperServiceImp implements RepositoryHelperService {

	@Resource
	private RepositoryService repositoryService;

	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public byte[] viewDgrmPng(String processDefinitionId) {
		ProcessDefinition pd = repositoryService.createProcessDefinitionQuery()
				.processDefinitionId(processDefinitionId).singleResult();
		// An unknown id yields null, which the controller turns into a 404.
		if (pd == null) {
			return null;
		}
		InputStream is = repositoryService.getResourceAsStream(pd.getDeploymentId(),
				pd.getDiagramResourceName());
		try {
			// Read failures are rethrown unchecked; a failure on close is swallowed.
			return FileCopyUtils.copyToByteArray(is);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}

	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public ProcessDefinition deployProcessDefinition(String category, String deployName, ZipInputStream zipIs) {
		Deployment deployment = repositoryService.createDeployment().category(category).name(deployName)
				.addZipInputStream(zipIs).deploy();
		// Closing the zip stream also closes the stream it wraps.
		if (zipIs != null) {
			try {
				zipIs.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		List<ProcessDefinition> pds = repositoryService.createProcessDefinitionQuery()
				.deploymentId(deployment.getId()).orderByProcessDefinitionKey().asc().list();
		// When a deployment defines several processes, the one with the alphabetically first key
		// is returned, e.g. keys leave and expense give expense; a deployment with none gives
		// null.
		return pds.isEmpty() ? null : pds.get(0);

	}

	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public ProcessDefinition deployProcessDefinition(InputStream is, String category, String deployName) {
		ZipInputStream zipIs = new ZipInputStream(is);
		return deployProcessDefinition(category, deployName, zipIs);
	}

	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public List<String> queryAllUserTaskNames(String processDefinitionId) {
		ProcessDefinitionEntity processDefinitionEntity = (ProcessDefinitionEntity) repositoryService
				.getProcessDefinition(processDefinitionId);
		List<ActivityImpl> activityImps = processDefinitionEntity.getActivities();
		if (activityImps == null || activityImps.size() == 0) {
			return null;
		}
		List<String> usertasks = new LinkedList<String>();
		for (ActivityImpl act : activityImps) {
			// Only activities whose type property is userTask are kept; String.valueOf turns a
			// missing name into the text null.
			if ("userTask".equals(act.getProperty("type"))) {
				usertasks.add(String.valueOf(act.getProperty("name")));
			}
		}
		return usertasks;
	}

	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public List<String> queryAllActivityNames(String processDefinitionId) {
		ProcessDefinitionEntity processDefinitionEntity = (ProcessDefinitionEntity) repositoryService
				.getProcessDefinition(processDefinitionId);
		List<ActivityImpl> activityImps = processDefinitionEntity.getActivities();
		// A definition without activities gives null rather than an empty list; otherwise every
		// activity's name is listed, with no type filter.
		if (activityImps == null || activityImps.size() == 0) {
			return null;
		}
		List<String> activityNames = new LinkedList<String>();
		for (ActivityImpl act : activityImps) {
			activityNames.add(String.valueOf(act.getProperty("name")));
		}
		return activityNames;
	}
}
