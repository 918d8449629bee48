/*
 * Carries an uploaded process archive together with its category and deployment name. The property
 * names match the multipart part names processdefZip, category and deployName that the upload test
 * sends.
 */
package qgg.activiti.vo;

import org.springframework.web.multipart.commons.CommonsMultipartFile;

/**
 * 上传的流程压缩文件、流程类型及流程存储名称
 */
public class ProcessDefUpVO {

	private CommonsMultipartFile processdefZip;
	private String category;
	private String deployName;

	public CommonsMultipartFile getProcessdefZip() {
		return processdefZip;
	}

	public void setProcessdefZip(CommonsMultipartFile processdefZip) {
		this.processdefZip = processdefZip;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getDeployName() {
		return deployName;
	}

	public void setDeployName(String deployName) {
		this.deployName = deployName;
	}
}
