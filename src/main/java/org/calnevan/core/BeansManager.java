/*
 * Keeps process-wide registries of controller classes and their action methods, keyed by
 * path-style strings, and turns servlet request data into controller fields and action-method
 * arguments. Registration goes through putAction(Class), which computes a "namespace/name" key,
 * stores the class in Beans.controllers and indexes its action methods in Beans.actions. At
 * request time pathControllerKey and pathActionKey split a servlet path such as
 * "/admin/user!list.do" into "/admin/user" and "list". loadController then creates the controller,
 * initControllerParameters fills its fields and initActionParameters builds the argument array for
 * the chosen method. init must run before any put or get, because the maps are created there;
 * after destroyed, they are null until init runs again.
 */
package org.calnevan.core;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.log4j.Logger;
import org.calnevan.annotation.Action;
import org.calnevan.annotation.ActionParam;
import org.calnevan.annotation.Controller;
import org.calnevan.annotation.MethodParam;
import org.calnevan.annotation.Namespace;
import org.calnevan.annotation.Parameter;
import org.calnevan.security.shiro.ShiroUser;
import org.calnevan.support.spring.SpringContextHolder;
import org.calnevan.util.ClassUtils;
import org.calnevan.util.DateUtils;
import org.calnevan.util.StringUtils;

public class BeansManager {

    private static final Logger logger = Logger.getLogger(BeansManager.class);

    /**
     * Recreates every cache as an empty map, so calling it again drops all earlier registrations.
     */
    public static void init() {
        logger.info("初始化Bean Controller Action缓存.");
        initControllerCache();
        initActionCache();
        initRestCache();
    }

    public static void initRestCache() {
        Beans.rests = new HashMap<String, Class<?>>();
    }

    public static void initControllerCache() {
        Beans.controllers = new HashMap<String, Class<?>>();
    }

    public static void initActionCache() {
        Beans.actions = new HashMap<String, Map<String, Method>>();
    }

    /**
     * Returns the shared map itself, not a copy, so a caller's changes go straight into the
     * registry.
     */
    public static Map<String, Class<?>> getControllerCache() {
        return Beans.controllers;
    }

    public static Map<String, Map<String, Method>> getActionCache() {
        return Beans.actions;
    }

    public static void putController(String key, Class<?> value) {
        Beans.controllers.put(key, value);
    }

    /**
     * The inner map for a controller key is created on first use. A second method under the same
     * action key replaces the first.
     */
    public static void putAction(String key, String actionKey, Method value) {
        Map<String, Method> methods = getActions(key);
        if (methods == null) {
            methods = new HashMap<String, Method>();
        }
        methods.put(actionKey, value);
        Beans.actions.put(key, methods);
    }

    /**
     * Returns null both when the controller key is unknown and when the controller has no method
     * under that action key.
     */
    public static Method getAction(String key, String actionKey) {
        Map<String, Method> methods = getActions(key);
        if (methods == null) {
            return null;
        }
        return methods.get(actionKey);
    }

    public static Map<String, Method> getActions(String key) {
        return Beans.actions.get(key);
    }

    public static Class<?> getController(String key) {
        return Beans.controllers.get(key);
    }

    public static void destroyed() {
        Beans.controllers = null;
        Beans.actions = null;
        logger.info("Bean缓存销毁.");
    }

    /**
     * Registers with replace set to false, so the first class registered under a key wins and
     * later ones are only warned about.
     */
    public static void putAction(Class<?> clazz) {
        if (clazz.isAnnotationPresent(Controller.class)) {
            String key = BeansManager.controllerKey(clazz);
            logger.info("put Controller :" + key + "<" + clazz.getName() + ">");
        }
        putAction(clazz, false);
    }

    public static void putAction(Class<?> clazz, boolean replace) {
        if (clazz.isAnnotationPresent(Controller.class)) {
            String key = BeansManager.controllerKey(clazz);
            Class<?> klass = getController(key);
            if (klass != null && !replace) {
                logger.warn("已存在重复了Action：" + key + "(" + klass.getName() + ")  未使用类：" + clazz.getName() + "覆盖！");
            } else {
                putController(key, clazz);
                // The object-factory setting is compared after trimming and lower-casing, so "
                // Spring " also enables registration with the Spring context.
                if ("spring".equals(SctionUtils.objectFactory.toLowerCase().trim())) {
                    SpringContextHolder.registerBean(clazz, key, false);
                }
                // getMethods lists only public methods, including inherited ones. An @Action
                // method is stored under its action key even if it is named exec, and an
                // unannotated exec method is stored under the empty key, which pathActionKey
                // returns when the path has no "!" and no action parameter.
                Method[] methods = clazz.getMethods();
                String mkey = "";
                for (Method method : methods) {
                    if (method.isAnnotationPresent(Action.class)) {
                        mkey = BeansManager.actionKey(method);
                        putAction(key, mkey, method);
                    } else if (method.getName().equals("exec")) {
                        putAction(key, "", method);
                    }
                }
            }
        }
    }

    /**
     * Resolves a path to a class name: a registered controller gives its class name, and otherwise
     * the path itself is treated as a fully qualified class name. If the lookup found a class but
     * Class.forName fails, clazz still holds that registered class and is re-registered; if both
     * fail, nothing is registered.
     */
    public static void putAction(String path, boolean replace) {
        Class<?> clazz = null;
        String className = null;
        try {
            clazz = getController(pathControllerKey(path));
            if (clazz != null) {
                className = clazz.getName();
            } else {
                className = path;
            }
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Paths containing "/" are URL-style keys rather than class names, so they get the
            // shorter "not found" message without a stack trace.
            if (className.indexOf("/") != -1) {
                logger.error(className + " Action not found");
            } else {
                logger.error("没有发现类1：" + className, e);
            }
        }
        if (clazz != null) {
            putAction(clazz, replace);
        }
    }

    private static String controllerKey(Class<?> clazz) {
        String namespace = "";
        Controller c = clazz.getAnnotation(Controller.class);
        String name = c.value();
        if (clazz.isAnnotationPresent(Namespace.class)) {
            Namespace n = clazz.getAnnotation(Namespace.class);
            namespace = n.value();
        }
        if ("".equals(name)) {
            return namespace + "/" + clazz.getSimpleName();
        }
        return namespace + "/" + name;
    }

    private static String actionKey(Method method) {
        Action a = method.getAnnotation(Action.class);
        String name = a.value();
        if ("".equals(name)) {
            return method.getName();
        }
        return name;
    }

    /**
     * A "!" takes priority over ".", and in both cases the last occurrence is used. For example,
     * "/admin/user!list.do" gives "/admin/user", "/admin/user.do" also gives "/admin/user", and a
     * path with neither character gives the empty string, which matches no controller registered
     * through controllerKey.
     */
    public static String pathControllerKey(String path) {
        int index = path.lastIndexOf("!");
        int doti = path.lastIndexOf(".");
        if (index != -1) {
            return path.substring(0, index);
        } else if (doti != -1) {
            return path.substring(0, doti);
        }
        return "";
    }

    /**
     * Applies the same rules as the String overload to request.getServletPath().
     */
    public static String pathControllerKey(HttpServletRequest request) {
        String path = request.getServletPath();
        int index = path.lastIndexOf("!");
        int doti = path.lastIndexOf(".");
        if (index != -1) {
            return path.substring(0, index);
        } else if (doti != -1) {
            return path.substring(0, doti);
        }
        return "";
    }

    /**
     * The action key is the text between the last "!" and the last "." (or the end of the path
     * when there is no dot). For example, "/user!list.do" gives "list" and "/user!list" also gives
     * "list". Without "!", the "action" request parameter is used, and when that is absent too the
     * result is "", which selects the exec method.
     */
    public static String pathActionKey(HttpServletRequest request) {
        String path = request.getServletPath();
        int index = path.lastIndexOf("!");
        int doti = path.lastIndexOf(".");
        if (doti == -1) {
            doti = path.length();
        }
        String actionKey = request.getParameter("action");
        if (index != -1) {
            actionKey = path.substring(index + 1, doti);
        }
        if (actionKey == null) {
            actionKey = "";
        }
        return actionKey;
    }
    
    /**
     * Builds a new bean through the class's no-arg constructor and copies request parameters into
     * its properties, each value converted by ConvertUtils to the property's type. A non-empty
     * values array limits binding to exactly those names; otherwise every parameter name is tried.
     * Returns null only when the bean cannot be instantiated.
     */
    @SuppressWarnings("unchecked")
	public static <T> T parseRequest(final ServletRequest request,final Class<T> clazz,final String[] values){
    	final Enumeration<String> pnames = request.getParameterNames();
    	try {
			final Object bean = clazz.newInstance();
			if(values !=null && values.length > 0){
				for(int i=0;i<values.length;i++){
					final String string = values[i];
					try {
						// A name with no matching property raises NoSuchMethodException, which is
						// silently ignored, so unknown names are skipped without a log entry.
						Object beanValue = ConvertUtils.convert(request.getParameter(string),PropertyUtils.getPropertyType(bean, string));
						PropertyUtils.setProperty(bean, string, beanValue);
					} catch (final IllegalAccessException e) {
						e.printStackTrace();
					} catch (final InvocationTargetException e) {
						e.printStackTrace();
					} catch (final NoSuchMethodException e) {
					}
				}
				return (T)bean;
			}
			while (pnames.hasMoreElements()) {
					final String pname = pnames.nextElement();
				try {
					// Names containing a "class" segment are rejected here, so the bean's class or
					// class loader cannot be reached through nested property paths.
					if(request.getParameter(pname)!=null && isBindableProperty(pname)){
						Object beanValue = ConvertUtils.convert(request.getParameter(pname),PropertyUtils.getPropertyType(bean, pname));
						PropertyUtils.setProperty(bean, pname, beanValue);
					}
				} catch (final IllegalAccessException e) {
					e.printStackTrace();
				} catch (final InvocationTargetException e) {
					e.printStackTrace();
				} catch (final NoSuchMethodException e) {
				}
			}
			return (T)bean;
		} catch (final InstantiationException e1) {
			e1.printStackTrace();
		} catch (final IllegalAccessException e1) {
			e1.printStackTrace();
		}
    	return null;
    }

    /**
     * Splits on ".", "[", "]", "(" and ")" and rejects any segment equal to "class", ignoring case
     * and surrounding spaces. For example, "user.class.name" is rejected, while "items[0].name"
     * (segments "items", "0", "", "name") and "classic" are accepted. A null name is rejected.
     */
    private static boolean isBindableProperty(final String name) {
        if (name == null) {
            return false;
        }
        for (final String part : name.split("[.\\[\\]()]")) {
            if ("class".equalsIgnoreCase(part.trim())) {
                return false;
            }
        }
        return true;
    }

    public static void initControllerParameters(final Object controller, final ServletRequest request, final ServletResponse response, final ServletContext servletContext) {
        final Class<?> clazz = controller.getClass();
        final Field[] fields = ClassUtils.allFields(clazz);
        for (final Field field : fields) {
            if (field.getType().equals(HttpServletRequest.class)) {
                ClassUtils.invokeInjection(field, controller, request);
            } else if (field.getType().equals(HttpServletResponse.class)) {
                ClassUtils.invokeInjection(field, controller, response);
            } else if (field.getType().equals(HttpSession.class)) {
                // getSession() on an HTTP request creates a session when none exists, and the cast
                // requires the request to be an HttpServletRequest.
                ClassUtils.invokeInjection(field, controller, ((HttpServletRequest) request).getSession());
            } else if (field.getType().equals(ServletRequest.class)) {
                ClassUtils.invokeInjection(field, controller, request);
            } else if (field.getType().equals(ServletResponse.class)) {
                ClassUtils.invokeInjection(field, controller, response);
            } else if (field.getType().equals(ServletContext.class)) {
                ClassUtils.invokeInjection(field, controller, servletContext);
            } else if (field.isAnnotationPresent(Parameter.class)) {
                final Parameter paramName = field.getAnnotation(Parameter.class);
                String pName = paramName.value();
                // A blank @Parameter value means the request parameter has the same name as the
                // field.
                if (pName.trim().equals("")) {
                    pName = field.getName();
                }
                if (field.getType().equals(ShiroUser.class)) {
                    ClassUtils.invokeInjection(field, controller, SctionUtils.getShiroUser((HttpServletRequest) request));
                } else if (!ClassUtils.isBaseDataType(field.getType())) {
                	Object p =  BeansManager.parseRequest(request, field.getType(),paramName.values());
                	ClassUtils.invokeInjection(field, controller, p);
                } else if (field.getType().isArray()) {
                    final String[] pValues = request.getParameterValues(pName);
                    try {
						
						// The field is written only when overwrite is set or its current value is
						// null, so preset defaults survive unless the annotation asks otherwise.
						if (paramName.overwrite() || ClassUtils.invokeGet(field, controller) == null) {
						    if (pValues != null && pValues.length > 0) {
						        // Removing "[" and ";" from the JVM array class name gives the
						        // element type code. For example, Integer[] is named
						        // "[Ljava.lang.Integer;", which becomes "Ljava.lang.Integer", and
						        // int[] is named "[I", which becomes "I". Element types not listed
						        // below fall back to a String array.
						        final String cn = field.getType().getName().replaceAll("\\[|;", "");
						        if (cn.equals("L" + Integer.class.getName())) {
						            final Integer[] p = new Integer[pValues.length];
						            for (int i = 0; i < pValues.length; i++) {
						                p[i] = Integer.parseInt(pValues[i].toString());
						            }
						            ClassUtils.invokeInjection(field, controller, p);
						        } else if (cn.equals("I")) {
						            final int[] p = new int[pValues.length];
						            for (int i = 0; i < pValues.length; i++) {
						                p[i] = Integer.parseInt(pValues[i].toString());
						            }
						            ClassUtils.invokeInjection(field, controller, p);
						        } else if (cn.equals("L" + Boolean.class.getName())) {
						            final Boolean[] p = new Boolean[pValues.length];
						            for (int i = 0; i < pValues.length; i++) {
						                p[i] = Boolean.parseBoolean(pValues[i].toString());
						            }
						            ClassUtils.invokeInjection(field, controller, p);
						        } else if (cn.equals("Z")) {
						            final boolean[] p = new boolean[pValues.length];
						            for (int i = 0; i < pValues.length; i++) {
						                p[i] = Boolean.parseBoolean(pValues[i].toString());
						            }
						            ClassUtils.invokeInjection(field, controller, p);
						        } else if (cn.equals("L" + Float.class.getName())) {
						            final Float[] p = new Float[pValues.length];
						            for (int i = 0; i < pValues.length; i++) {
						                p[i] = Float.parseFloat(pValues[i].toString());
						            }
						            ClassUtils.invokeInjection(field, controller, p);
						        } else if (cn.equals("F")) {
						            final float[] p = new float[pValues.length];
						            for (int i = 0; i < pValues.length; i++) {
						                p[i] = Float.parseFloat(pValues[i].toString());
						            }
						            ClassUtils.invokeInjection(field, controller, p);
						        } else if (cn.equals("L" + Double.class.getName())) {
						            final Double[] p = new Double[pValues.length];
						            for (int i = 0; i < pValues.length; i++) {
						                p[i] = Double.parseDouble(pValues[i].toString());
						            }
						            ClassUtils.invokeInjection(field, controller, p);
						        } else if (cn.equals("D")) {
						            final double[] p = new double[pValues.length];
						            for (int i = 0; i < pValues.length; i++) {
						                p[i] = Double.parseDouble(pValues[i].toString());
						            }
						            ClassUtils.invokeInjection(field, controller, p);
						        } else if (cn.equals("L" + Long.class.getName())) {
						            final Long[] p = new Long[pValues.length];
						            for (int i = 0; i < pValues.length; i++) {
						                p[i] = Long.parseLong(pValues[i].toString());
						            }
						            ClassUtils.invokeInjection(field, controller, p);
						        } else if (cn.equals("J")) {
						            final long[] p = new long[pValues.length];
						            for (int i = 0; i < pValues.length; i++) {
						                p[i] = Long.parseLong(pValues[i].toString());
						            }
						            ClassUtils.invokeInjection(field, controller, p);
						        } else if (cn.equals("L" + Date.class.getName())) {
						            final Date[] p = new Date[pValues.length];
						            for (int i = 0; i < pValues.length; i++) {
						                // Date elements are parsed by DateUtils.StringAutoCast.
						                // The java.sql.Date and Timestamp branches below wrap that
						                // result's epoch milliseconds.
						                p[i] = DateUtils.StringAutoCast(pValues[i].toString());
						            }
						            ClassUtils.invokeInjection(field, controller, p);
						        } else if (cn.equals("L" + java.sql.Date.class.getName())) {
						            final java.sql.Date[] p = new java.sql.Date[pValues.length];
						            for (int i = 0; i < pValues.length; i++) {
						                p[i] = new java.sql.Date(DateUtils.StringAutoCast(pValues[i].toString()).getTime());
						            }
						            ClassUtils.invokeInjection(field, controller, p);
						        } else if (cn.equals("L" + Timestamp.class.getName())) {
						            final Timestamp[] p = new Timestamp[pValues.length];
						            for (int i = 0; i < pValues.length; i++) {
						                p[i] = new Timestamp(DateUtils.StringAutoCast(pValues[i].toString()).getTime());
						            }
						            ClassUtils.invokeInjection(field, controller, p);
						        } else {
						            final String[] p = new String[pValues.length];
						            for (int i = 0; i < pValues.length; i++) {
						                p[i] = pValues[i];
						            }
						            ClassUtils.invokeInjection(field, controller, p);
						        }
						    }
						}
					} catch (IllegalArgumentException e) {
						  logger.error("自动转换参数错误1!" + pName + ":" + StringUtils.arryToString(pValues),e);
					} catch (ParseException e) {
						  logger.error("自动转换参数错误3!数据转换错误" + pName + ":" + StringUtils.arryToString(pValues),e);
					} catch (ClassCastException e) {
						  logger.error("自动转换参数错误4!类转换错误" + pName + ":" + StringUtils.arryToString(pValues),e);
					}
                } else {
                    // A missing parameter leaves the field untouched. Conversion runs before the
                    // overwrite check, so a bad value is logged even when the field would not have
                    // been replaced.
                    final String pValue = request.getParameter(pName);
                    if (pValue != null) {
                        try {
                            final Object obj = StringUtils.StringCast(pValue, field.getType());
                            if (paramName.overwrite() || ClassUtils.invokeGet(field, controller) == null) {
                                ClassUtils.invokeInjection(field, controller, obj);
                            }
                        } catch (final IllegalArgumentException e) {
                            logger.error("自动转换参数错误1!" + pName + ":" + pValue,e);
                        } catch (final ParseException e) {
                            logger.error("自动转换参数错误3!数据转换错误" + pName + ":" + pValue,e);
                        } catch (final ClassCastException e) {
                            logger.error("自动转换参数错误4!类转换错误" + pName + ":" + pValue,e);
                        }
                    }
                }
            }
        }
    }

    /**
     * When the object factory is "spring", the controller key is first looked up as a bean name.
     * Otherwise, or when no bean is returned, a new instance is created through the registered
     * class's no-arg constructor on every call. Any failure is logged and yields null, so callers
     * must check for null.
     */
    public static Object loadController(final String path) {
        Class<?> klazz = null;
        String controllerKey = null;
        Object obj = null;
        try {
            controllerKey = pathControllerKey(path);
            if ("spring".equals(SctionUtils.objectFactory.toLowerCase().trim())) {
		        obj = SpringContextHolder.getBean(controllerKey);
		    }
            if (obj == null) {
            	klazz = getController(controllerKey);
                if (klazz == null) {
                    logger.error(controllerKey + " Controller not found");
                    return null;
                } else {
                    obj = klazz.newInstance();
                }
            }
            return obj;
        } catch (Exception e) {
            logger.error(controllerKey + " Action error or not instance", e);
            return null;
        }
    }
    
	public static Object[] initActionParameters(final Method action, final ServletRequest request,
			final ServletResponse response, final ServletContext servletContext) {
		final Class<?>[] paramTypes = action.getParameterTypes();
		final Annotation[][] parameters = action.getParameterAnnotations();
		final Object[] objs = new Object[paramTypes.length];
		for (int i = 0; i < paramTypes.length; i++) {
			// 获取注解列表
			final Annotation[] parameter = parameters[i];
			final Class<?> paramType = paramTypes[i];
			if (paramType.equals(HttpServletRequest.class)) {
				objs[i] = request;
				continue;
			}
			if (paramType.equals(HttpServletResponse.class)) {
				objs[i] = response;
				continue;
			}
			if (paramType.equals(HttpSession.class)) {
				objs[i] = ((HttpServletRequest) request).getSession();
				continue;
			}
			if (paramType.equals(ServletRequest.class)) {
				objs[i] = request;
				continue;
			}
			if (paramType.equals(ServletResponse.class)) {
				objs[i] = response;
				continue;
			}
			if (paramType.equals(ServletContext.class)) {
				objs[i] = servletContext;
				continue;
			}
			if (paramType.equals(ShiroUser.class)) {
				objs[i] = SctionUtils.getShiroUser((HttpServletRequest) request);
				continue;
			}

			// A parameter without annotations cannot be named, so its slot stays null.
			if (parameter.length <= 0) {
				continue;
			}

			// Each annotation on the parameter is tried in turn. The continue statements inside
			// this loop move to the next annotation, not to the next parameter.
			for (final Annotation param : parameter) {
				String pName = "";
				if (param.annotationType().equals(ActionParam.class)) {
					final ActionParam paramx = (ActionParam) param;
					pName = paramx.value();
				}
				// @MethodParam supplies the name only when no @ActionParam on this same annotation
				// produced a non-blank name.
				if ((pName == null || pName.trim().equals("")) && param.annotationType().equals(MethodParam.class)) {
					final MethodParam paramx = (MethodParam) param;
					pName = paramx.value();
				}
				if (pName == null || pName.trim().equals(""))
					continue;
				if (paramType.isArray()) {
					final String[] pValues = request.getParameterValues(pName);
					try {
						// An absent or empty parameter list leaves the slot null rather than an
						// empty array.
						if (pValues == null || pValues.length <= 0) {
							continue;
						}
						// Uses the same element-type codes as the field binding, for example "[J"
						// becomes "J" for long[]. Unlisted element types become a String array.
						final String cn = paramType.getName().replaceAll("\\[|;", "");
						if (cn.equals("L" + Integer.class.getName())) {
							final Integer[] p = new Integer[pValues.length];
							for (int j = 0; j < pValues.length; j++) {
								p[j] = Integer.parseInt(pValues[j].toString());
							}
							objs[i] = p;
						} else if (cn.equals("I")) {
							final int[] p = new int[pValues.length];
							for (int j = 0; j < pValues.length; j++) {
								p[j] = Integer.parseInt(pValues[j].toString());
							}
							objs[i] = p;
						} else if (cn.equals("L" + Boolean.class.getName())) {
							final Boolean[] p = new Boolean[pValues.length];
							for (int j = 0; j < pValues.length; j++) {
								p[j] = Boolean.parseBoolean(pValues[j].toString());
							}
							objs[i] = p;
						} else if (cn.equals("Z")) {
							final boolean[] p = new boolean[pValues.length];
							for (int j = 0; j < pValues.length; j++) {
								p[j] = Boolean.parseBoolean(pValues[j].toString());
							}
							objs[i] = p;
						} else if (cn.equals("L" + Float.class.getName())) {
							final Float[] p = new Float[pValues.length];
							for (int j = 0; j < pValues.length; j++) {
								p[j] = Float.parseFloat(pValues[j].toString());
							}
							objs[i] = p;
						} else if (cn.equals("F")) {
							final float[] p = new float[pValues.length];
							for (int j = 0; j < pValues.length; j++) {
								p[j] = Float.parseFloat(pValues[j].toString());
							}
							objs[i] = p;
						} else if (cn.equals("L" + Double.class.getName())) {
							final Double[] p = new Double[pValues.length];
							for (int j = 0; j < pValues.length; j++) {
								p[j] = Double.parseDouble(pValues[j].toString());
							}
							objs[i] = p;
						} else if (cn.equals("D")) {
							final double[] p = new double[pValues.length];
							for (int j = 0; j < pValues.length; j++) {
								p[j] = Double.parseDouble(pValues[j].toString());
							}
							objs[i] = p;
						} else if (cn.equals("L" + Long.class.getName())) {
							final Long[] p = new Long[pValues.length];
							for (int j = 0; j < pValues.length; j++) {
								p[j] = Long.parseLong(pValues[j].toString());
							}
							objs[i] = p;
						} else if (cn.equals("J")) {
							final long[] p = new long[pValues.length];
							for (int j = 0; j < pValues.length; j++) {
								p[j] = Long.parseLong(pValues[j].toString());
							}
							objs[i] = p;
						} else if (cn.equals("L" + Date.class.getName())) {
							final Date[] p = new Date[pValues.length];
							for (int j = 0; j < pValues.length; j++) {
								p[j] = DateUtils.StringAutoCast(pValues[j].toString());
							}
							objs[i] = p;
						} else if (cn.equals("L" + java.sql.Date.class.getName())) {
							final java.sql.Date[] p = new java.sql.Date[pValues.length];
							for (int j = 0; j < pValues.length; j++) {
								p[j] = new java.sql.Date(DateUtils.StringAutoCast(pValues[j].toString()).getTime());
							}
							objs[i] = p;
						} else if (cn.equals("L" + Timestamp.class.getName())) {
							final Timestamp[] p = new Timestamp[pValues.length];
							for (int j = 0; j < pValues.length; j++) {
								p[j] = new Timestamp(DateUtils.StringAutoCast(pValues[j].toString()).getTime());
							}
							objs[i] = p;
						} else {
							final String[] p = new String[pValues.length];
							for (int j = 0; j < pValues.length; j++) {
								p[j] = pValues[j];
							}
							objs[i] = p;
						}
					}catch (IllegalArgumentException e) {
						  logger.error("自动转换Action参数错误1!" + pName + ":" + StringUtils.arryToString(pValues),e);
					} catch (ParseException e) {
						  logger.error("自动转换Action参数错误3!数据转换错误" + pName + ":" + StringUtils.arryToString(pValues),e);
					} catch (ClassCastException e) {
						  logger.error("自动转换Action参数错误4!类转换错误" + pName + ":" + StringUtils.arryToString(pValues),e);
					}
				} else {
					final String pValue = request.getParameter(pName);
					if (pValue == null) {
						continue;
					}
					// Only the first annotation that yields a converted value fills the slot, and
					// later annotations naming other parameters do not replace it.
					if (objs[i] == null) {
						try {
							objs[i] = StringUtils.StringCast(pValue, paramType);
						} catch (final IllegalArgumentException e) {
							  logger.error("自动转换Action参数错误1!" + pName + ":" + pValue,e);
						} catch (final ParseException e) {
							  logger.error("自动转换Action参数错误3!数据转换错误" + pName + ":" + pValue,e);
						} catch (final ClassCastException e) {
							  logger.error("自动转换Action参数错误4!类转换错误" + pName + ":" + pValue,e);
						}
					}
				}
			}
		}
		// The array is meant to be passed as the argument list when invoking the action method,
		// with null marking each unfilled slot.
		return objs;
	}

}
