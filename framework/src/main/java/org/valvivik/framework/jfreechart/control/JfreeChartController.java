/*
 * Serves a chart that was stored earlier under the id given in the img request parameter. SVG
 * entries are drawn fresh into a Batik SVG document at the stored width and height and written as
 * UTF-8; other types send the stored bytes. The entry is removed after it is served, so each id
 * can be fetched once.
 */
package org.valvivik.framework.jfreechart.control;

import com.bstek.dorado.action.Action;
import com.bstek.dorado.action.Controller;
import com.bstek.dorado.action.mapping.ActionForward;

import java.awt.Rectangle;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.SVGGraphics2D;
import org.valvivik.framework.jfreechart.utils.ObjectStorage;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;

/**
 * Jfreechart的主控制器
 *
 */
public class JfreeChartController extends Controller{
	public ActionForward doDoradoChart(Action action,HttpServletRequest req,
			HttpServletResponse response) throws Throwable{
		String imgId = req.getParameter("img");
		OutputStream outputStream = response.getOutputStream();
		ObjectStorage storage = new ObjectStorage();
		RenderedImage chartImage = (RenderedImage)storage.getStorageObject(imgId);
		if(chartImage == null){
			// A missing entry, including a second request for an id already served, gets 404.
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return null;
		}
		String imageType=chartImage.mimeType;
		//设置contenttype
		response.setContentType(imageType);
		
		if(imageType.equals("image/svg+xml")){
			 //创建名字空间
	          String svgNS = "http://www.w3.org/2000/svg";
	          //获取一个DOMImplementation
	          DOMImplementation dom = GenericDOMImplementation.getDOMImplementation();
	          //创建文档
	          Document document =dom.createDocument(svgNS, "svg", null);
	          //创建SVGGraphics2D
	          SVGGraphics2D svgGraphic = new SVGGraphics2D(document);
	          //绘制图表
	          chartImage.chart.draw(svgGraphic, new Rectangle(chartImage.width, chartImage.height));
	          
	          Writer output = new OutputStreamWriter(outputStream, "UTF-8");
	          boolean useCSS = true;
	          // With useCSS true, Batik writes styling as CSS style attributes rather than
	          // separate presentation attributes.
	          svgGraphic.stream(output, useCSS);
	          output.flush();
	          output.close();
		}else{
			response.setStatus(HttpServletResponse.SC_OK);
			outputStream.write(chartImage.data);
		}
		
		//删除已使用完的imgId
		storage.removeObject(imgId);
		outputStream.flush();
		outputStream.close();
		return null;
	}
}
