<html>
<head><title>Sction FreeMarker</title></head>
<body>
<h1>你好，${name?html}</h1>
<@shiro.hasPermission name="demo:admin"><p>你有demo:admin权限</p></@shiro.hasPermission>
<@shiro.lacksPermission name="demo:admin"><p>你没有demo:admin权限</p></@shiro.lacksPermission>
</body>
</html>
