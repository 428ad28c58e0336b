// injection.js
