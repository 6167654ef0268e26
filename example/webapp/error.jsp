<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<html><body><h1>错误</h1><p><%= request.getAttribute("_error_") %></p></body></html>
