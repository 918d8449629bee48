/*
 * Exposes two HTTP endpoints under actrepo that hand work to the repository helper service. One
 * takes an uploaded archive from a form-bound value object and deploys it. The other streams back
 * the PNG diagram stored with a deployed process definition. Beyond the injected service the
 * controller holds no state; it checks the upload, closes the stream it opens and shapes the HTTP
 * response.
 */
package qgg.activiti.controller;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.commons.CommonsMultipartFile;

import qgg.activiti.service.RepositoryHelperService;
import qgg.activiti.vo.ProcessDefUpVO;

/**
 * 仓库控制器
 */
@Controller
@RequestMapping("actrepo")
public class RepositoryController {

	@Resource
	private RepositoryHelperService repositoryHelperService;

	/**
	 * 上传流程图文件 仅仅支持需要部署的流程压缩文件
	 * 
	 * @param pdvo
	 *            上传的流程压缩文件、流程类型及流程存储名称
	 */
	@RequestMapping(value = "uploaddef", method = RequestMethod.POST)
	@ResponseBody
	public void uploadProcessDefinition(@ModelAttribute ProcessDefUpVO pdvo) throws IOException {
		CommonsMultipartFile file = pdvo.getProcessdefZip();
		// Only a non-empty file whose original name ends in lowercase zip passes, e.g. flow.zip;
		// flow.ZIP or an empty upload falls through to the exception below.
		if (!file.isEmpty() && file.getOriginalFilename().endsWith("zip")) {
			InputStream is = file.getInputStream();
			try {
				repositoryHelperService.deployProcessDefinition(is, pdvo.getCategory(), pdvo.getDeployName());
			} finally {
				if (is != null) {
					is.close();
				}
			}
			return ;
		}
		throw new RuntimeException("请确保上传zip压缩文件");
	}

	/**
	 * 根据流程定义ID 显示流程对应图像
	 * 
	 * @param processDefinitionId
	 *            流程定义ID
	 * @param response
	 *            响应
	 * @throws IOException
	 */
	@RequestMapping(value = "digam/{id}", method = RequestMethod.GET)
	public void viewProcessDefinitionPng(@PathVariable("id") String processDefinitionId,
			HttpServletResponse response) throws IOException {
		// Reset clears buffered output and headers first; the later setHeader leaves Content-Type
		// as image/png.
		response.reset();
		response.setContentType("image/*");
		response.setHeader("Content-Type", "image/png");

		byte[] img = repositoryHelperService.viewDgrmPng(processDefinitionId);
		// A null result means no definition matched the id, so the client gets 404.
		if (img == null) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		OutputStream os = response.getOutputStream();
		os.write(img);
		os.flush();
		os.close();
	}
}
