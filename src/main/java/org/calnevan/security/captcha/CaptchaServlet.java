/*
 * Serves a PNG captcha image, stores its answer in the session, and checks submitted answers
 * against it. Each request looks up a captcha service bean in the Spring web context; the bean
 * name can be set by an init parameter, and a built-in configuration is used if the lookup fails.
 * The answer is stored under the session id plus "_captcha", and the static validators read and
 * remove it, so each challenge can be checked only once.
 */
package org.calnevan.security.captcha;

import com.github.bingoohuang.patchca.background.SingleColorBackgroundFactory;
import com.github.bingoohuang.patchca.color.RandomColorFactory;
import com.github.bingoohuang.patchca.custom.ConfigurableCaptchaService;
import com.github.bingoohuang.patchca.filter.predefined.CurvesRippleFilterFactory;
import com.github.bingoohuang.patchca.filter.predefined.RandomFilterFactory;
import com.github.bingoohuang.patchca.filter.predefined.WobbleRippleFilterFactory;
import com.github.bingoohuang.patchca.font.RandomFontFactory;
import com.github.bingoohuang.patchca.text.renderer.BestFitTextRenderer;
import com.github.bingoohuang.patchca.utils.encoder.EncoderHelper;
import com.github.bingoohuang.patchca.word.RandomWordFactory;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class CaptchaServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	/**
	 * Returns true only when a stored answer exists and equals the trimmed input exactly. The
	 * attribute is removed before the comparison, so a failed check also uses up the challenge.
	 * The input must not be null, since trim is called on it.
	 */
	public static boolean validate(HttpSession session, String captcha) {
		Object pcaptcha = session.getAttribute(session.getId() + "_captcha");
		session.removeAttribute(session.getId() + "_captcha");
		return pcaptcha != null && captcha.trim().equals(pcaptcha + "");
	}

	/**
	 * Same single-use check as validate, but case-insensitive, so input "ab3k" passes for a stored
	 * "AB3K".
	 */
	public static boolean validateIgnoreCase(HttpSession session, String captcha) {
		Object pcaptcha = session.getAttribute(session.getId() + "_captcha");
		session.removeAttribute(session.getId() + "_captcha");
		return pcaptcha != null && captcha.trim().equalsIgnoreCase(pcaptcha + "");
	}

	/**
	 * Spring bean name looked up on every request; init replaces it when the captchaServiceName
	 * parameter is set.
	 */
	private String captchaServiceName = "imageCaptchaService";

	/**
	 * 初始化servlet
	 */
	@Override
	public void init(ServletConfig servletConfig) throws ServletException {
		if (servletConfig.getInitParameter("captchaServiceName") != null) {
			this.captchaServiceName = servletConfig.getInitParameter("captchaServiceName");
		}
		super.init(servletConfig);
	}

	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		ConfigurableCaptchaService cs = null;
		try {
			ApplicationContext ctx = WebApplicationContextUtils.getRequiredWebApplicationContext(getServletContext());
			Object bean = ctx.getBean(this.captchaServiceName);
			cs = (ConfigurableCaptchaService) bean;
		} catch (Exception e) {
			cs = new ConfigurableCaptchaService();
			cs.setColorFactory(new RandomColorFactory());
			cs.setBackgroundFactory(new SingleColorBackgroundFactory());
			cs.setFontFactory(new RandomFontFactory());
			cs.setHeight(26);
			cs.setWidth(90);
			cs.setTextRenderer(new BestFitTextRenderer());
			cs.setWordFactory(new RandomWordFactory());
			RandomFilterFactory filterFactory = new RandomFilterFactory();
			filterFactory.addFilterFactory(new CurvesRippleFilterFactory(cs.getColorFactory()));
			filterFactory.addFilterFactory(new WobbleRippleFilterFactory());
			cs.setFilterFactory(filterFactory);
		}
		response.setContentType("image/png");
		response.setHeader("cache", "no-cache");
		response.setDateHeader("Expires", 0L);
		response.setHeader("Cache-Control", "no-store");
		response.setHeader("Pragma", "no-cache");
		// The session is created before the image is written, because its cookie can no longer be
		// added once writing the body has committed the response.
		HttpSession session = request.getSession(true);
		OutputStream os = response.getOutputStream();
		String patchca = EncoderHelper.getChallangeAndWriteImage(cs, "png", os);
		String captchaId = session.getId() + "_captcha";
		session.setAttribute(captchaId, patchca);
		os.flush();
		os.close();
	}

}
